/*
 * Maps a video duration to progress fractions, each point's value over the entry count, with
 * longer durations getting denser points; indexFor turns a fraction back into a scaled index.
 */
package tv.floatleft.flicore.errors

enum class PercentilePoint(val value: Int) {
    Point(0),
    Point01(1),
    Point02(2),
    Point03(3),
    Point04(4),
    Point05(5),
    Point06(6),
    Point07(7),
    Point08(8),
    Point09(9),
    Point10(10),
    Point11(11),
    Point12(12),
    Point13(13),
    Point14(14),
    Point15(15),
    Point16(16),
    Point17(17),
    Point18(18),
    Point19(19),
    Point20(20),
    Point21(21),
    Point22(22),
    Point23(23),
    Point24(24),
    Point25(25),
    Point26(26),
    Point27(27),
    Point28(28),
    Point29(29),
    Point30(30),
    Point31(31),
    Point32(32);

    companion object {
        /**
         * Multiplies the fraction by the 33 entries, truncates, then multiplies by 4.
         */
        fun indexFor(point: Double) = (point * values().size).toInt() * 4

        fun quantilesFor(duration: Double) : List<Double> {
            // Ranges share endpoints and the first match wins, so 30.0 gets only Point32; negative
            // or over-300 durations get all 33, starting at 0.0.
            val points =  when {
                duration in 0.0..30.0 -> arrayOf(Point32)
                duration in 30.0..60.0 -> arrayOf(Point08,Point16,Point24,Point32)
                duration in 60.0..180.0 -> arrayOf(Point04,Point08,Point12,Point16,Point20,Point24,Point28,Point32)
                duration in 180.0..300.0 -> arrayOf(Point02,Point04,Point06,Point08,Point10,Point12,Point14,Point16,Point18,Point20,Point22,Point24,Point26,Point28,Point30,Point32)
                else -> values()
            }

            // Dividing by 33 makes Point32 about 0.97.
            return points.map { it.value.toDouble() / values().size }
        }
    }
}
