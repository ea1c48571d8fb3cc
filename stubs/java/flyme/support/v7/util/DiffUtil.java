// Stand-in for the Flyme support DiffUtil fork: delegates to androidx DiffUtil.
package flyme.support.v7.util;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public class DiffUtil {

    private DiffUtil() {
    }

    public abstract static class Callback extends androidx.recyclerview.widget.DiffUtil.Callback {
    }

    public static class DiffResult {
        private final androidx.recyclerview.widget.DiffUtil.DiffResult result;

        DiffResult(androidx.recyclerview.widget.DiffUtil.DiffResult result) {
            this.result = result;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            result.dispatchUpdatesTo(adapter);
        }

        public void dispatchUpdatesTo(ListUpdateCallback callback) {
            result.dispatchUpdatesTo(callback);
        }

        public int convertOldPositionToNew(int oldListPosition) {
            return result.convertOldPositionToNew(oldListPosition);
        }

        public int convertNewPositionToOld(int newListPosition) {
            return result.convertNewPositionToOld(newListPosition);
        }
    }

    public static DiffResult calculateDiff(androidx.recyclerview.widget.DiffUtil.Callback cb) {
        return calculateDiff(cb, true);
    }

    public static DiffResult calculateDiff(androidx.recyclerview.widget.DiffUtil.Callback cb, boolean detectMoves) {
        return new DiffResult(androidx.recyclerview.widget.DiffUtil.calculateDiff(cb, detectMoves));
    }
}
