/*
 * A ListView that fills itself with a hard-coded catalogue of voices for the TtsEngine passed to
 * populateVoices. That method builds a VoiceInfoList with one VoiceInfo per voice, taking language
 * and gender labels from string resources of the view's context. It then sorts the list with
 * VoiceInfoLanguageComparator and installs a VoiceInfoAdapter bound to two row views. It may
 * succeed only once per view instance. The constructors do nothing beyond the ListView ones, so
 * the list stays empty until populateVoices is called.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import pl.garvafen.errors.ComponentException;

public final class VoicesListView extends ListView
{
	/**
	 * Built during the first populateVoices call and kept for the life of the view; null until
	 * then.
	 */
	private VoiceInfoList voices;
	/**
	 * Set at the end of populateVoices; a second call throws instead of rebuilding the list or
	 * replacing the adapter.
	 */
	private boolean initialized;

	public VoicesListView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VoicesListView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VoicesListView(final Context context)
	{
		super(context);
	}

	/**
	 * Must run on the thread that owns the view, because it calls setAdapter. An engine matched by
	 * neither case leaves the list empty, but the list is still sorted and an adapter installed,
	 * so the view shows no rows. A null engine makes the switch throw NullPointerException before
	 * any adapter is set.
	 */
	public final void populateVoices(final TtsEngine engine)
	{
		// Checked before anything else, so a repeated call leaves the existing list and adapter
		// untouched.
		if (this.initialized)
		{
			throw new ComponentException("Component has already been initialized.");
		}
		
		// Guards the build so the list is created at most once per instance.
		if (this.voices == null)
		{
			// The context supplies the localized language and gender labels; only the display
			// names and package names are fixed strings.
			final Context context = getContext();
			this.voices = new VoiceInfoList();

			// Within each case, ids count up from 1 in insertion order. Ids restart at 1 for each
			// engine because only one engine's voices ever go into the list.
			switch (engine)
			{
				// Package names in this case use dots as separators, such as "eng.usa.kendra", and
				// every voice here uses the female label.
				case IVONA:
					// Arguments go in this order: id, package name, language label, display name,
					// gender label, sample address. The VoiceInfo constructor throws
					// IllegalArgumentException if a string resource resolves to an empty string.
					this.voices.addEntity(new VoiceInfo(1, "deu.deu.marlene", context.getString(R.string.language_german), "Marlene", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/de_de_marlene"));
					this.voices.addEntity(new VoiceInfo(2, "eng.gbr.amy", context.getString(R.string.language_english_gb), "Amy", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/en_gb_amy"));
					this.voices.addEntity(new VoiceInfo(3, "eng.usa.kendra", context.getString(R.string.language_english_us), "Kendra", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/en_us_kendra"));
					this.voices.addEntity(new VoiceInfo(4, "spa.esp.conchita", context.getString(R.string.language_spanish), "Conchita", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/es_es_conchita"));
					// Display names keep their accented characters, so the source must be compiled
					// with an encoding that preserves them.
					this.voices.addEntity(new VoiceInfo(5, "spa.usa.penelope", context.getString(R.string.language_spanish_us), "Penélope", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/es_us_penelope"));
					this.voices.addEntity(new VoiceInfo(6, "fra.fra.celine", context.getString(R.string.language_french), "Céline", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/fr_fr_celine"));
					this.voices.addEntity(new VoiceInfo(7, "pol.pol.maja", context.getString(R.string.language_polish), "Maja", context.getString(R.string.gender_female), "http://www.app-site.example/ivona-samples/pl_pl_maja"));
					break;

				// Package names here use underscores, mostly in a language_country_gender pattern
				// such as "deu_deu_male". A few, such as "es_es_fem" and "fr_fr_male", use
				// two-letter codes, and every one is passed to VoiceInfo exactly as written.
				case SVOX:
					this.voices.addEntity(new VoiceInfo(1, "ar_xa_male", context.getString(R.string.language_arabic), "Malik", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ar-xa_male2.mp3"));
					this.voices.addEntity(new VoiceInfo(2, "ces_cze_fem", context.getString(R.string.language_czech), "Iveta", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_cs-dz.mp3"));
					this.voices.addEntity(new VoiceInfo(3, "dan_dnk_fem", context.getString(R.string.language_danish), "Sara", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_da-dk_female_auto.mp3"));
					// Several voices share a language label, here German with a female and a male
					// voice. The comparator then decides how such voices are ordered relative to
					// each other.
					this.voices.addEntity(new VoiceInfo(4, "deu_deu_fem",  context.getString(R.string.language_german), "Petra", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_de-de2.mp3"));
					this.voices.addEntity(new VoiceInfo(5, "deu_deu_male", context.getString(R.string.language_german), "Markus", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_de-de_male_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(6, "ell_grc_fem", context.getString(R.string.language_greek), "Ariadne", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_el-gr_female.mp3"));
					this.voices.addEntity(new VoiceInfo(7, "eng_gbr_fem", context.getString(R.string.language_english_gb), "Victoria", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-gb_female.mp3"));
					this.voices.addEntity(new VoiceInfo(8, "eng_gbr_male", context.getString(R.string.language_english_gb), "Oliver", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-gb_male.mp3"));
					this.voices.addEntity(new VoiceInfo(9, "eng_usa_fem", context.getString(R.string.language_english_us), "Grace", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-us_female2.mp3"));
					// Gender labels are not limited to male and female: this entry uses a child
					// label read from its own string resource, and getNameAndGender shows whatever
					// text that resource holds.
					this.voices.addEntity(new VoiceInfo(10, "eng_usa_child", context.getString(R.string.language_english_us), "Benny", context.getString(R.string.gender_child), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-us_child.mp3"));
					this.voices.addEntity(new VoiceInfo(11, "eng_usa_male", context.getString(R.string.language_english_us), "Michael", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-us_male.mp3"));
					// Uses a separate dark gender label, so this row shows "Dark Lord" followed by
					// that label's text in parentheses.
					this.voices.addEntity(new VoiceInfo(12, "eng_usa_dark", context.getString(R.string.language_english_us), "Dark Lord", context.getString(R.string.gender_dark), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_en-us_dark.mp3"));
					this.voices.addEntity(new VoiceInfo(13, "spa_esp_male", context.getString(R.string.language_spanish), "Pablo", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_es-es_male_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(14, "es_es_fem", context.getString(R.string.language_spanish), "Noelia", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_es-es_female1.mp3"));
					this.voices.addEntity(new VoiceInfo(15, "spa_mex_fem", context.getString(R.string.language_spanish_mx), "Angelica", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_es-mx_female_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(16, "spa_mex_male", context.getString(R.string.language_spanish_mx), "Juan", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_es-mx_male_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(17, "fin_fin_fem", context.getString(R.string.language_finnish), "Satu", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_fi-fi_female.mp3"));
					this.voices.addEntity(new VoiceInfo(18, "fra_can_male", context.getString(R.string.language_french_ca), "Marc", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_fr-ca_male.mp3"));
					this.voices.addEntity(new VoiceInfo(19, "fra_can_fem", context.getString(R.string.language_french_ca), "Chantal", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_fr-ca_female.mp3"));
					this.voices.addEntity(new VoiceInfo(20, "fr_fr_male", context.getString(R.string.language_french), "Luc", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_fr-fr_male_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(21, "fr_fr_fem", context.getString(R.string.language_french), "Aurelie", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_fr-fr_female1.mp3"));
					this.voices.addEntity(new VoiceInfo(22, "hun_hun_fem", context.getString(R.string.language_hungarian), "Judit", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_hu-hu_female.mp3"));
					this.voices.addEntity(new VoiceInfo(23, "ita_ita_fem", context.getString(R.string.language_italian), "Bianca", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_it-it_female_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(24, "ita_ita_male", context.getString(R.string.language_italian), "Marco", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_it-it_male_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(25, "jpn_jpn_fem", context.getString(R.string.language_japanese), "Misaki", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ja-jp.mp3"));
					this.voices.addEntity(new VoiceInfo(26, "kor_kor_fem", context.getString(R.string.language_korean), "Sang-Mi", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ko-kr_female.mp3"));
					this.voices.addEntity(new VoiceInfo(27, "nl_nl_fem", context.getString(R.string.language_dutch), "Lena", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_nl-nl_female1.mp3"));
					this.voices.addEntity(new VoiceInfo(28, "nld_nld_male", context.getString(R.string.language_dutch), "Jan", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_nl-nl_male.mp3"));
					this.voices.addEntity(new VoiceInfo(29, "nor_nor_fem", context.getString(R.string.language_norwegian), "Nora", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_no-no_female_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(30, "pol_pol_fem", context.getString(R.string.language_polish), "Eva", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_pl-pl_female.mp3"));
					this.voices.addEntity(new VoiceInfo(31, "por_bra_fem", context.getString(R.string.language_portuguese_br), "Luciana", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_pt-br_female2.mp3"));
					this.voices.addEntity(new VoiceInfo(32, "por_prt_fem", context.getString(R.string.language_portuguese), "Catarina", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_pt-pt_female_auto.mp3"));
					this.voices.addEntity(new VoiceInfo(33, "por_prt_male", context.getString(R.string.language_portuguese), "Joaquim", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_pt-pt_male.mp3"));
					this.voices.addEntity(new VoiceInfo(34, "rus_rus_fem", context.getString(R.string.language_russian), "Katja", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ru-ru_female.mp3"));
					this.voices.addEntity(new VoiceInfo(35, "rus_rus_male", context.getString(R.string.language_russian), "Yuri", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ru-ru_male.mp3"));
					this.voices.addEntity(new VoiceInfo(36, "swe_swe_fem", context.getString(R.string.language_swedish), "Klara", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_sv-se_female.mp3"));
					this.voices.addEntity(new VoiceInfo(37, "tur_tur_male", context.getString(R.string.language_turkish), "Cem", context.getString(R.string.gender_male), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_tr-tr1.mp3"));
					this.voices.addEntity(new VoiceInfo(38, "yue_chn_fem", context.getString(R.string.language_wan_cantonese), "Hei", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_yue-cn_female.mp3"));
					this.voices.addEntity(new VoiceInfo(39, "cmn_chn_fem", context.getString(R.string.language_mandarin), "Yun", context.getString(R.string.gender_female), "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_zh-cn_female.mp3"));
					// This case ends with 39 voices, against 7 for the dotted-name case.
					break;
			}

			// The list is sorted once, right after the build, so the adapter below always receives
			// it in comparator order. The comparator is given this view as its argument.
			this.voices.sort(new VoiceInfoLanguageComparator(this));
		}
		
		// The two arrays are paired by index: the property "Language" fills
		// R.id.voice_info_language and "NameAndGender" fills R.id.voice_info_name_and_gender.
		// These names match VoiceInfo.getLanguage and getNameAndGender. Adding a column means
		// adding to both arrays at the same position.
		this.setAdapter(new VoiceInfoAdapter(getContext(), this.voices, new String[] { "Language", "NameAndGender" }, new int[] { R.id.voice_info_language, R.id.voice_info_name_and_gender }));
		// Set only after the adapter is installed, so a call that throws earlier does not mark the
		// view as initialized.
		this.initialized = true;
	}
}
