package app.score;

public final class Score {
    public int mArt;
    public int mPlot;
    public int mPlay;
    public int mCultivate;
    public int mBusiness;

    /**
     * Arguments go to the fields in declared order. Values are stored as given, with no range
     * check.
     */
    public Score(final int art,
                 final int plot,
                 final int play,
                 final int cultivate,
                 final int business) {
        mArt = art;
        mPlot = plot;
        mPlay = play;
        mCultivate = cultivate;
        mBusiness = business;
    }

    @Override
    public String toString() {
        return "Score{" +
                "mArt=" + mArt +
                ", mPlot=" + mPlot +
                ", mPlay=" + mPlay +
                ", mCultivate=" + mCultivate +
                ", mBusiness=" + mBusiness +
                '}';
    }
}
