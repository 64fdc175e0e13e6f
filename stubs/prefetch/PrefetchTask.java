// Stand-in for RecyclerView's GapWorker.Task: one prefetch job (SortComparators kind 2).
package prefetch;

import androidx.recyclerview.widget.RecyclerView;

public class PrefetchTask {
    public RecyclerView view;
    public boolean immediate;
    public int velocity;
    public int distance;
}
