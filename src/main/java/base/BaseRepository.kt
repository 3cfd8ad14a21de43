package base

/** The base of the gateway repositories. */
open class BaseRepository
