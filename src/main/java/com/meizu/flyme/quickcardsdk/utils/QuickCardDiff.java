/*
 * Labels cards by comparing an old list with a new one, returning a map from model to code. Code 1
 * marks a new entry, code 3 marks a new entry that the comparator matched to some old entry, and
 * code 2 marks an old entry with no match. Matching stops at the first new model that the
 * comparator accepts for a given old model.
 */
package com.meizu.flyme.quickcardsdk.utils;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickCardDiff {

    public interface ModelComparator {
        boolean isSame(QuickCardModel o, QuickCardModel n);
    }

    public static Map<QuickCardModel, Integer> diff(List<QuickCardModel> oldData, List<QuickCardModel> newData, ModelComparator comparator) {
        Map<QuickCardModel, Integer> result = new HashMap<>();
        // When only one list is null, every entry of the other list gets 1 or 2 without any
        // comparison.
        if (oldData == null && newData == null) {
            return result;
        } else if (oldData == null) {
            for (QuickCardModel r : newData) {
                result.put(r, 1);
            }
            return result;
        } else if (newData == null) {
            for (QuickCardModel r : oldData) {
                result.put(r, 2);
            }
            return result;
        } else {
            //先将所有新的数据插入
            for (QuickCardModel r : newData) {
                if (r != null) result.put(r, 1);
            }

            // 比较新老数据，找出不同
            for (QuickCardModel oldModel : oldData) {
                boolean has = false;
                for (QuickCardModel newModel : newData) {
                    // With a null comparator nothing ever matches, so every non-null old model is
                    // labeled 2.
                    if (comparator == null) continue;
                    has = comparator.isSame(oldModel, newModel);
                    if (!has) continue;
                    // A matched new model is relabeled 3, replacing the 1 set earlier; the old
                    // model itself gets no entry.
                    if (oldModel != null) result.put(newModel, 3);
                    break;
                }
                if (!has && oldModel != null) {
                    result.put(oldModel, 2);
                }
            }
        }
        return result;
    }
}
