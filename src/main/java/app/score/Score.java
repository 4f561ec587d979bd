/*
 * Holds five mutable int ratings set together by the constructor; toString prints them in
 * declaration order.
 */
package app.score;

public final class Score {
    public int art;
    public int plot;
    public int play;
    public int cultivate;
    public int business;

    /**
     * The argument order is art, plot, play, cultivate, business, matching the fields. Two swapped
     * arguments silently mislabel the values.
     */
    public Score(final int art,
                 final int plot,
                 final int play,
                 final int cultivate,
                 final int business) {
        this.art = art;
        this.plot = plot;
        this.play = play;
        this.cultivate = cultivate;
        this.business = business;
    }

    @Override
    public String toString() {
        return "Score{" +
                "art=" + art +
                ", plot=" + plot +
                ", play=" + play +
                ", cultivate=" + cultivate +
                ", business=" + business +
                '}';
    }
}
