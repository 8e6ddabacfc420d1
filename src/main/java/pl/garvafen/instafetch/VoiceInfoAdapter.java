package pl.garvafen.instafetch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

/**
 * Voice list adapter: binds the voice properties to the row's text views and tags both row buttons
 * with the row position, which InstallSpecificVoicesSettings reads on a click. The play button is
 * disabled while its voice plays.
 */
final class VoiceInfoAdapter extends SimpleAdapter
{
	public VoiceInfoAdapter(Context context, VoiceInfoList voices, String[] from, int[] to)
	{
		super(context, voices, R.layout.voices_list_item, from, to);
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final View view = super.getView(position, convertView, parent);
		final View playButton = view.findViewById(R.id.btn_play_voice_sample);

		playButton.setTag(Integer.valueOf(position));
		playButton.setEnabled(!((VoiceInfo) getItem(position)).isPlayingDisabled());
		view.findViewById(R.id.btn_download_voice).setTag(Integer.valueOf(position));

		return view;
	}
}
