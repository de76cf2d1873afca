/*
 * Static helpers for collections that tolerate null input, covering building, filtering, mapping,
 * grouping, searching, merging, sorting, splitting into batches and joining into strings. Most
 * methods treat a null or empty input, or a null function, as nothing to do. They then return a
 * new empty collection, false, -1 or null instead of throwing. In the search, filter and removal
 * methods that take a predicate, only Boolean.TRUE counts as a match, so a null answer behaves
 * like false. The short methods near the end forward to the main ones under other names, and the
 * three interfaces at the bottom are the function types the rest accept.
 */
package com.netease.nimlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

import com.netease.nimlib.log.NimLog;

public class CollectionUtils {
    /**
     * Returns false only for a null target. A null or empty source counts as success and leaves
     * target untouched; otherwise the result is whether addAll changed target.
     */
    public static <T, R extends  T> boolean addAllNonEmpty(Collection<T> target, Collection<R> other) {
        if (target == null) {
            return false;
        }

        if (isNullOrEmpty(other)) {
            return true;
        }

        return target.addAll(other);
    }

    /**
     * A null array, such as one passed explicitly to the varargs parameter, or zero elements gives
     * an empty list.
     */
    @SafeVarargs
    public static <T> ArrayList<T> arrayListOf(@Nullable T... elements) {
        if (elements == null || elements.length <= 0) {
            return new ArrayList<T>(0);
        }
        // Copying into a new ArrayList gives a resizable list; the list from Arrays.asList alone
        // is fixed-size and backed by the array.
        return new ArrayList<T>(Arrays.asList(elements));
    }

    /**
     * A null element is still added, so the result then holds exactly one null; singletonHashSet
     * below behaves the same way.
     */
    public static <T> ArrayList<T> singletonArrayList(@Nullable T element) {
        ArrayList<T> list = new ArrayList<T>(1);
        list.add(element);
        return list;
    }

    public static <T> HashSet<T> singletonHashSet(@Nullable T element) {
        HashSet<T> collection = new HashSet<T>();
        collection.add(element);
        return collection;
    }

    /**
     * Reads each entry with getString into a new set. Entries that getString rejects are printed
     * as a stack trace and skipped, and duplicates collapse, so the set can be smaller than the
     * array.
     */
    public static HashSet<String> toStringSet(@Nullable JSONArray jsonArr) {
        int strNum;

        if (jsonArr == null || (strNum = jsonArr.length()) == 0) {
            return new HashSet<String>(0);
        }

        HashSet<String> set = new HashSet<String>(strNum);
        String str;

        for (int i = 0; i < strNum; ++i) {
            try {
                str = jsonArr.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            set.add(str);
        }
        return set;
    }

    /**
     * Removes through the iterator so the collection is not changed behind a running loop, which
     * means the collection's iterator must support remove. Returns true if at least one element
     * was removed.
     */
    public static <T> boolean removeMatching(Collection<T> collection, Transformer<T, Boolean> predicate) {
        if (isNullOrEmpty(collection) || predicate == null) {
            return false;
        }

        boolean removed = false;
        Iterator<T> it = collection.iterator();
        T element;

        while (it.hasNext()) {
            element = it.next();
            if (Boolean.TRUE.equals(predicate.transform(element))) {
                it.remove();
                removed = true;
            }
        }

        return removed;
    }

    /**
     * 将两个已按某种方式从小到大排序的列表合并成一个列表（合并后的列表中的元素也是已从小到大排序的），可指定返回元素个数上限
     * @param sorted1 列表1
     * @param sorted2 列表2
     * @param limit 可保留的元素个数上限
     * @param comparator 排序方式
     * @return 合并后的有序列表
     */
    public static <T> List<T> mergeSorted(List<T> sorted1,
                                          List<T> sorted2,
                                          int limit,
                                          Comparator<T> comparator) {
        // && binds tighter than ||, so the result is empty when both lists are null or empty, or
        // when the comparator is null.
        if (isNullOrEmpty(sorted1) && isNullOrEmpty(sorted2) || comparator == null) {
            return new ArrayList<>(0);
        }

        int size1 = sizeOf(sorted1);
        int size2 = sizeOf(sorted2);
        // A limit of zero or less means no cap; otherwise it is clamped to the total, e.g. sizes 3
        // and 2 with limit 10 give 5. This keeps the subList bounds below within range.
        limit = limit <= 0 ? size1 + size2 : Math.min(limit, (size1 + size2));

        if (isNullOrEmpty(sorted1)) {
            // The subList result is a view backed by the input list, not a copy, unlike the new
            // list the merge below builds.
            return sorted2.subList(0, limit);
        }
        if (isNullOrEmpty(sorted2)) {
            return sorted1.subList(0, limit);
        }

        /**
         * 遍历两个列表中较小的元素并放入merged列表中，直到满足以下任一情况为止：
         * 1. 达到merged列表容量限制；
         * 2. 已遍历完其中一个元素；
         */

        Iterator<T> itr1 = sorted1.iterator();
        Iterator<T> itr2 = sorted2.iterator();
        // Both lists are non-empty here, so each iterator has a first element. itr1Elem and
        // itr2Elem always hold the next element of each list that has been read but not yet
        // placed.
        T itr1Elem = itr1.next();
        T itr2Elem = itr2.next();
        List<T> merged = new ArrayList<>();
        int added = 0;
        while (true) {
            // Ties take from sorted1 first, so equal elements keep sorted1's before sorted2's.
            // Example: [1,4,7] and [2,3] with limit 4 place 1, 2 and 3. sorted2 is then exhausted,
            // so the pending 4 is added, making added 4, and the copy loops add nothing more,
            // giving [1,2,3,4].
            if (comparator.compare(itr1Elem, itr2Elem) <= 0) {
                merged.add(itr1Elem);
                added++;
                if (added >= limit) {
                    return merged;
                }
                if (itr1.hasNext()) {
                    itr1Elem = itr1.next();
                    continue;
                }
                // sorted1 has no more elements, so itr2Elem, already taken from its iterator, must
                // be placed before the break or it would be lost. added was below limit just
                // before, so this step cannot exceed limit.
                merged.add(itr2Elem);
                added++;
            } else {
                merged.add(itr2Elem);
                added++;
                if (added >= limit) {
                    return merged;
                }
                if (itr2.hasNext()) {
                    itr2Elem = itr2.next();
                    continue;
                }
                merged.add(itr1Elem);
                added++;
            }
            break;
        }

        // 复制剩下的元素至merged列表中
        while (itr1.hasNext() && added < limit) {
            merged.add(itr1.next());
            added++;
        }
        // Only one of the two copy loops can find elements left, since the merge loop ended when
        // one iterator ran out; each loop stops once added reaches limit.
        while (itr2.hasNext() && added < limit) {
            merged.add(itr2.next());
            added++;
        }

        return merged;
    }

    /**
     * 按照key以组为单位对元素进行拆分
     * @param collection 输入数据
     * @param ignoreNullKey 是否忽略key为null的元素
     * @param key 提取key的方式
     * @param <T> 元素类型
     * @param <S> key类型
     * @return 分组
     */
    public static <T, S> HashMap<S, ArrayList<T>> groupBy(Collection<T> collection,
                                                          final boolean ignoreNullKey,
                                                          Transformer<T, S> key) {
        // Within each group, elements keep the collection's iteration order. With ignoreNullKey
        // false, elements whose key is null share one group under the null key, which HashMap
        // allows.
        if (isNullOrEmpty(collection) || key == null) {
            return new HashMap<>(0);
        }

        HashMap<S, ArrayList<T>> groups = new HashMap<>();

        for (T element : collection) {
            S keyTransformed = key.transform(element);

            if (ignoreNullKey && keyTransformed == null) {
                continue;
            }

            ArrayList<T> group = groups.get(keyTransformed);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(keyTransformed, group);
            }
            group.add(element);
        }

        return groups;
    }

    /**
     * Relies on findFirst returning null for no match, so a matching element that is itself null
     * also gives false.
     */
    public static <T> boolean anyMatch(Collection<T> collection,
                                       Transformer<T, Boolean> predicate) {
        return findFirst(collection, predicate) != null;
    }

    /**
     * 判断两个集合中的元素是否可以按顺序对应相等
     */
    public static <T> boolean equalsInOrder(@Nullable Collection<T> collection1,
                                            @Nullable Collection<T> collection2) {
        // Two nulls compare equal, while one null against a non-null collection does not.
        if (collection1 == null || collection2 == null) {
            return collection1 == collection2;
        }

        Iterator<T> itr1 = collection1.iterator();
        Iterator<T> itr2 = collection2.iterator();

        // Walks both iterators in step using Objects.equals, so nulls are compared safely. For
        // collections without a defined order, the result follows their iteration order. Example:
        // [a,b] against [a,b,c] matches twice, then finds c left over and returns false.
        while (itr1.hasNext()) {
            if (!itr2.hasNext()) {
                return false;
            }
            if (!Objects.equals(itr1.next(), itr2.next())) {
                return false;
            }
        }

        return !itr2.hasNext();
    }

    @NonNull
    public static <T, S> ArrayList<S> mapToList(Collection<T> collection,
                                                Transformer<T, S> mapper) {
        // Passes filterNulls false, so elements that map to null still appear in the result at
        // their positions.
        return mapToListFiltered(collection, false, mapper);
    }

    /**
     * 将集合中的元素一一转换为其它类型，并将结果收集到列表中
     * @param collection 转换前的集合
     * @param filterNulls 是否将映射为null的元素被过滤掉，为false则为将映射为null的元素也被收集到集合中
     * @param mapper 元素转换至另一种类型的方法
     * @return 转换后的列表
     */
    @NonNull
    public static <T, S> ArrayList<S> mapToListFiltered(Collection<T> collection,
                                                        final boolean filterNulls,
                                                        Transformer<T, S> mapper) {
        if (isNullOrEmpty(collection) || mapper == null) {
            return new ArrayList<>(0);
        }

        // Pre-sized to the input size, the most entries the result can hold.
        final ArrayList<S> mapped = new ArrayList<>(collection.size());
        S element;
        for (T e: collection) {
            element = mapper.transform(e);
            if (filterNulls && element == null) {
                continue;
            }
            mapped.add(element);
        }
        return mapped;
    }

    /**
     * 将集合中的元素一一转换为其它类型，并将结果收集到集合中
     * @param collection 转换前的集合
     * @param filterNulls 是否将映射为null的元素被过滤掉，为false则为将映射为null的元素也被收集到集合中
     * @return 转换后的集合
     */
    @NonNull
    public static <T, S> Set<S> mapToSet(Collection<T> collection,
                                         final boolean filterNulls,
                                         Transformer<T, S> mapper) {
        if (isNullOrEmpty(collection) || mapper == null) {
            return new HashSet<>(0);
        }

        // Mapped values that are equal collapse into one entry, and with filterNulls false at most
        // one null is kept, so the set can be smaller than the input.
        final Set<S> mapped = new HashSet<>(collection.size());
        S element;
        for (T e: collection) {
            element = mapper.transform(e);
            if (filterNulls && element == null) {
                continue;
            }
            mapped.add(element);
        }
        return mapped;
    }

    @NonNull
    public static <T> List<T> filter(Collection<T> collection,
                                     Transformer<T, Boolean> predicate) {
        // Builds a new list in iteration order and leaves the input unchanged.
        if (isNullOrEmpty(collection) || predicate == null) {
            return new ArrayList<>(0);
        }
        List<T> output = new ArrayList<>();
        for (T element : collection) {
            if (Boolean.TRUE.equals(predicate.transform(element))) {
                output.add(element);
            }
        }
        return output;
    }

    @Nullable
    public static <T> T findAny(@Nullable Collection<T> collection) {
        // Gives the first element in iteration order, or null when there is none; a first element
        // that is null cannot be told apart from an empty collection.
        return findFirst(collection, element -> true);
    }

    @Nullable
    public static <T> T findFirst(@Nullable Collection<T> collection,
                                  @Nullable Transformer<T, Boolean> predicate) {
        if (isNullOrEmpty(collection) || predicate == null) {
            return null;
        }
        for (T element : collection) {
            if (Boolean.TRUE.equals(predicate.transform(element))) {
                return element;
            }
        }
        return null;
    }

    /**
     * Calls checker on the elements in order and stops at the first one answering Boolean.FALSE; a
     * null answer does not stop the walk.
     */
    public static <T> void checkAll(Collection<T> collection, Transformer<T, Boolean> checker) {
        if (isNullOrEmpty(collection) || checker == null) {
            return;
        }
        for (T element : collection) {
            if (Boolean.FALSE.equals(checker.transform(element))) {
                return;
            }
        }
    }

    public static <T> int indexOfMatch(List<T> list,
                                       Transformer<T, Boolean> predicate) {
        if (isNullOrEmpty(list) || predicate == null) {
            return -1;
        }

        T element;

        // nextIndex gives the position before next() advances, which avoids indexed get calls that
        // take linear time on a LinkedList.
        for (ListIterator<T> it = list.listIterator(); it.hasNext();) {
            int index = it.nextIndex();
            element = it.next();
            if (Boolean.TRUE.equals(predicate.transform(element))) {
                return index;
            }
        }

        return -1;
    }

    public static <T> int indexOfMax(List<T> list, Comparator<T> comparator) {
        if (isNullOrEmpty(list) || comparator == null) {
            return -1;
        }
        // The index starts at the first element and moves only when a later element compares
        // strictly greater, so ties keep the earliest; e.g. [3,7,7,2] gives 1. currentIndex starts
        // at 1 because the first element has already been read.
        int index = 0;
        Iterator<T> it = list.iterator();
        T current = it.next();
        int currentIndex = 1;
        while (it.hasNext()) {
            T compare = it.next();
            if (comparator.compare(current, compare) < 0) {
                current = compare;
                index = currentIndex;
            }
            currentIndex++;
        }
        return index;
    }

    /**
     * 是集合非空但size为0
     */
    public static <T> boolean isNotNullAndEmpty(Collection<T> collection) {
        return collection != null && collection.isEmpty();
    }

    /**
     * 判空，集合为null或集合size为0
     * @return 是空
     */
    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判空，集合非null且集合size不为0
     * @return 非空
     */
    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static <T> int sizeOf(Collection<T> collection) {
        return sizeOrDefault(collection, 0);
    }

    /**
     * A null collection gives defaultSize; sizeOf passes 0 for it.
     */
    public static <T> int sizeOrDefault(Collection<T> collection, int defaultSize) {
        if (collection == null) {
            return defaultSize;
        }
        return collection.size();
    }

    /**
     * Sorts a copy in an array with Arrays.sort, which is stable for objects, then writes each
     * value back through ListIterator.set. The list must therefore support set but need not allow
     * adding or removing, and a null sorter means natural ordering.
     */
    public static <T> void sortInPlace(List<T> list, Comparator<T> sorter) {
        Object[] sorted = list.toArray();
        Arrays.sort(sorted, (Comparator) sorter);
        ListIterator<T> itr = list.listIterator();
        for (Object obj : sorted) {
            itr.next();
            itr.set((T)obj);
        }
    }

    /**
     * Returns subList views of the original list, so changing the list's size afterwards
     * invalidates them. Example: 5 elements, size 2, both bounds null give [0,2), [2,4) and [4,5).
     */
    public static <T> List<List<T>> partition(List<T> list,
                                              int size,
                                              Integer fromIndex,
                                              Integer toIndex) {
        if (isNullOrEmpty(list) || size <= 0) {
            return new ArrayList<>(0);
        }

        int listSize = list.size();
        // A null or negative fromIndex becomes 0, and a null toIndex or one past the end becomes
        // the list size; an empty or reversed range then returns an empty list.
        fromIndex = (fromIndex == null || fromIndex < 0) ? 0 : fromIndex;
        toIndex = (toIndex == null || toIndex > listSize) ? listSize : toIndex;

        if (fromIndex >= toIndex) {
            return new ArrayList<>(0);
        }

        List<List<T>> partitions = new ArrayList<>();
        for (int i = fromIndex; i < toIndex; i += size) {
            partitions.add(list.subList(i, Math.min(i + size, toIndex)));
        }

        return partitions;
    }

    /**
     * Hands the collection to action in lists of at most batchSize, in its order; an empty or null
     * collection gives no call.
     */
    public static <T> void forEachBatch(@Nullable Collection<T> collection, int batchSize, Consumer<List<T>> action) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // Copying into an ArrayList lets any Collection be sliced with subList, and each batch
        // handed to action is a view of this copy. Example: 5 items with batchSize 2 give batches
        // of 2, 2 and 1.
        List<T> list = new ArrayList<>(collection);
        for (int from = 0; from < list.size(); from += batchSize) {
            action.accept(list.subList(from, Math.min(from + batchSize, list.size())));
        }
    }

    /**
     * The size and the items, for a log line.
     */
    public static <T> String toLogString(@Nullable Collection<T> collection) {
        // Uses joinSafe, so a failing element or a change made during the join shows up as text
        // instead of throwing.
        return collection == null ? "null" : "size=" + collection.size() + " " + joinSafe(collection);
    }

    public static<T> String join(Collection<T> collection) {
        return join(collection, ", ");
    }

    public static<T> String joinSafe(Collection<T> collection) {
        return joinSafe(collection, ", ");
    }

    public static<T> String join(Collection<T> collection, String delimiter) {
        // String::valueOf renders a null element as "null".
        return join(collection, delimiter, String::valueOf);
    }

    public static<T> String joinSafe(Collection<T> collection, String delimiter) {
        return joinSafe(collection, delimiter, String::valueOf);
    }

    public static<T> String join(Collection<T> collection,
                                 String delimiter,
                                 Transformer<T, String> transformer) {
        return joinWithAffixes(collection, delimiter, "", "", transformer);
    }

    public static<T> String joinSafe(Collection<T> collection,
                                     String delimiter,
                                     Transformer<T, String> transformer) {
        return joinSafeWithAffixes(collection, delimiter, "", "", transformer);
    }

    public static<T> String joinWithAffixes(Collection<T> collection,
                                            String delimiter,
                                            String prefix,
                                            String postfix,
                                            Transformer<T, String> transformer) {
        StringBuilder sb = new StringBuilder();

        // A null or empty collection gives just prefix followed by postfix; e.g. [1,2] with ", ",
        // "[" and "]" gives "[1, 2]".
        if (isNullOrEmpty(collection)) {
            return prefix + postfix;
        }

        int count = 0;

        for (T obj : collection) {
            // count++ > 0 is false only for the first element, so the delimiter goes between items
            // and never before the first.
            if (count++ > 0) {
                sb.append(delimiter);
            }
            sb.append(transformer.transform(obj));
        }

        return prefix + sb + postfix;
    }

    public static<T> String joinSafeWithAffixes(Collection<T> collection,
                                                String delimiter,
                                                String prefix,
                                                String postfix,
                                                Transformer<T, String> transformer) {
        StringBuilder sb = new StringBuilder();

        sb.append(prefix);
        if (isNotEmpty(collection)) {
            try {
                int count = 0;
                // Iterates a snapshot copy. Any exception from the copy or the transformer is
                // caught and its text appended, so the result is partial output followed by the
                // exception, and postfix is still added.
                CopyOnWriteArrayList<T> list = new CopyOnWriteArrayList<>(collection);
                for (T obj : list) {
                    if (count++ > 0) {
                        sb.append(delimiter);
                    }
                    sb.append(transformer.transform(obj));
                }
            } catch (Exception e) {
                sb.append(e);
            }
        }
        sb.append(postfix);

        return sb.toString();
    }

    /**
     * 将集合切片，然后对每一批分别执行callback操作
     * @param collection 整个集合
     * @param chunkSize 每批元素个数
     * @param callback 对每批元素执行的操作
     */
    public static <T> void processInChunks(Collection<T> collection, int chunkSize, Callback<Collection<T>> callback) {
        // Does nothing for a null or empty collection, a chunkSize of zero or less, or a null
        // callback.
        if (isNullOrEmpty(collection) || chunkSize <= 0 || callback == null) {
            return;
        }
        int size = collection.size();
        NimLog.i("processInChunks size = " + size);
        // When everything fits in one chunk, the callback receives the original collection itself.
        // Larger inputs are passed as new lists; e.g. 5 items with chunkSize 2 give chunks of 2
        // and 2, then the leftover 1 at the end.
        if (size <= chunkSize) {
            callback.callback(collection);
            return;
        } else {
            List<T> chunk = new ArrayList<>(chunkSize);
            for (T item: collection) {
                chunk.add(item);
                if (chunk.size() >= chunkSize) {
                    callback.callback(chunk);
                    // A new list is started after each callback, so a callback that keeps its
                    // chunk does not see it refilled.
                    chunk = new ArrayList<>(chunkSize);
                }
            }
            if (!chunk.isEmpty()) {
                callback.callback(chunk);
            }
        }
    }

    /*
     * The names QChat's classes call these by.
     */

    public static <T> boolean isEmpty(Collection<T> collection) {
        return isNullOrEmpty(collection);
    }

    public static <T> boolean isEmptyButNotNull(Collection<T> collection) {
        return isNotNullAndEmpty(collection);
    }

    public static <T> int size(Collection<T> collection) {
        return sizeOf(collection);
    }

    public static <T, S> ArrayList<S> map(Collection<T> collection, Transformer<T, S> mapper) {
        return mapToList(collection, mapper);
    }

    public static <T, S> ArrayList<S> map(Collection<T> collection, boolean filterNulls, Transformer<T, S> mapper) {
        return mapToListFiltered(collection, filterNulls, mapper);
    }

    public static <T, S> ArrayList<S> transform(Collection<T> collection, final Converter<T, S> converter) {
        // The method reference adapts a Converter to the Transformer that mapToList takes.
        return mapToList(collection, converter::convert);
    }

    public static <T> T find(@Nullable Collection<T> collection, Transformer<T, Boolean> predicate) {
        return findFirst(collection, predicate);
    }

    public static <T> int indexOf(List<T> list, Transformer<T, Boolean> predicate) {
        return indexOfMatch(list, predicate);
    }

    @SafeVarargs
    public static <T> ArrayList<T> toList(@Nullable T... elements) {
        return arrayListOf(elements);
    }

    public static <T> List<T> merge(List<T> sorted1, List<T> sorted2, int limit, Comparator<T> comparator) {
        return mergeSorted(sorted1, sorted2, limit, comparator);
    }

    public static <T> boolean removeIf(Collection<T> collection, Transformer<T, Boolean> predicate) {
        return removeMatching(collection, predicate);
    }

    public static <T> void sort(List<T> list, Comparator<T> sorter) {
        sortInPlace(list, sorter);
    }

    /**
     * Goes through the elements in order while the action answers true.
     */
    public static <T> void forEach(Collection<T> collection, Transformer<T, Boolean> action) {
        if (isNullOrEmpty(collection) || action == null) {
            return;
        }
        for (T element : collection) {
            // Any answer other than Boolean.TRUE, including null, ends the walk.
            if (!Boolean.TRUE.equals(action.transform(element))) {
                return;
            }
        }
    }

    /**
     * Differs from Transformer only in the method name; transform adapts it with convert.
     */
    public interface Converter<T, S> {
        S convert(T from);
    }

    /**
     * Receives each chunk in processInChunks.
     */
    public interface Callback<T> {
        void callback(T result);
    }

    public interface Transformer<T, S> {
        S transform(T from);
    }
}
