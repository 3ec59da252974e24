/*
 * Filters a collection with a predicate into a new ArrayList. It keeps the source's iteration
 * order and leaves the input unchanged.
 */
package com.melrora.utils;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    
    public static interface IPredicate<T> { 
        boolean apply(T type); 
    }
    
    /**
     * An empty target or a predicate that matches nothing yields an empty list rather than null.
     */
    public static <T> Collection<T> filter(Collection<T> target, IPredicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        
        for (T element: target) 
            if (predicate.apply(element))
                result.add(element);
            
        return result;
    }
}
