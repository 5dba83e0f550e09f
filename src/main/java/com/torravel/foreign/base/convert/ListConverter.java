/*
 * Converts a list element by element through the subclass's convertItem, keeping order and size. A
 * null list returns null, and an empty one returns an empty ArrayList.
 */
package com.torravel.foreign.base.convert;

import java.util.ArrayList;
import java.util.List;

public abstract class ListConverter<M,E> {
    public List<M> convert(List<E> sources){
        if(sources==null){
            return null;
        }
        List<M> listEntities = new ArrayList<>(sources.size());
        for(E e:sources){
            listEntities.add(convertItem(e));
        }
        return listEntities;
    }

    public abstract M convertItem(E entity);
}
