package media

/** What a media load reports; it carries nothing the dispatchers read. */
class LoadData
