package tv.floatleft.flicore.ui.springboard.series.presenter

/**
 * The series springboard's presenter as its view holds it.
 */
interface SeriesPresenter
