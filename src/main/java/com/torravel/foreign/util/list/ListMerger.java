/*
 * Builds a new list holding originalList without any element equal to one in newList, followed by
 * all of newList.
 */
package com.torravel.foreign.util.list;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合合并工具
 * <p/>
 * 从原集合中去除新集合已有的元素后，再追加新集合的全部元素
 *
 */
public class ListMerger {
    public static <E> ArrayList<E> mergeLists(List<E> originalList, List<E> newList){
        ArrayList<E> result = new ArrayList<>();
        result.addAll(originalList); //原集合
        // For example, [a,b,c] merged with [b,d] gives [a,c,b,d].
        result.removeAll(newList);
        result.addAll(newList);
        return result;
    }
}
