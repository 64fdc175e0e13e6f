// Stand-in for a library value keyed by a boxed frequency (SortComparators kind 0).
package model;

public class BandLevel {
    public final Integer frequency;

    public BandLevel(Integer frequency) {
        this.frequency = frequency;
    }
}
