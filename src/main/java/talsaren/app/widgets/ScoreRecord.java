/*
 * Mutable holder for a label, tag, weight and rank; the constructor takes label and tag first,
 * then weight and rank.
 */
package talsaren.app.widgets;

public final class ScoreRecord {

    public String label = null;
    public double weight = 0.0;
    public int rank = 0;
    public String tag = null;

    public ScoreRecord(String label, String tag, double weight, int rank) {
        this.label = label;
        this.weight = weight;
        this.rank = rank;
        this.tag = tag;
    }
}
