/*
 * Wraps a map from outer keys to inner key-to-value maps and, for a collection of inner keys,
 * gathers the values of the matching entries per outer key.
 */
package app.splitinstall;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ModuleValueMap {

   public final Map map;

   public ModuleValueMap(Map map) {
      this.map = map;
   }

   /**
    * Every outer key appears in the result, with an empty unmodifiable set when no inner key
    * matches. Example: map {x: {en: a, fr: b}} with collection [fr] gives {x: {b}}; equal values
    * under different matching keys collapse into one set entry.
    */
   public final HashMap selectValuesForKeys(Collection collection) {
      HashMap result = new HashMap();
      Iterator iterator = this.map.keySet().iterator();
      while(iterator.hasNext()) {
         String outerKey = (String)iterator.next();
         Set values;
         if (!this.map.containsKey(outerKey)) {
            values = Collections.emptySet();
         } else {
            HashSet selected = new HashSet();
            // Inner maps must map String to String, or the casts here and below throw
            // ClassCastException.
            Iterator entries = ((Map)this.map.get(outerKey)).entrySet().iterator();
            while(entries.hasNext()) {
               Map.Entry entry = (Map.Entry)entries.next();
               if (collection.contains(entry.getKey())) {
                  selected.add((String)entry.getValue());
               }
            }
            values = Collections.unmodifiableSet(selected);
         }
         result.put(outerKey, values);
      }
      return result;
   }
}
