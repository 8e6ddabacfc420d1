package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.EntityList;

/**
 * List of voices, indexed by id like every entity list; sorted with the list's own sort.
 */
final class VoiceInfoList extends EntityList {
}
