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
    * For each outer key, collects the values whose inner keys are in collection. A key with no
    * match maps to an empty set. For example, {a={x=1,y=2}} with [x] gives {a=[1]}.
    */
   public final HashMap selectValuesForKeys(Collection collection) {
      HashMap hashMap = new HashMap();
      Iterator iterator = this.map.keySet().iterator();
      while(iterator.hasNext()) {
         String str = (String)iterator.next();
         Set hashSet;
         if (!this.map.containsKey(str)) {
            hashSet = Collections.emptySet();
         } else {
            HashSet hashSet2 = new HashSet();
            Iterator iterator2 = ((Map)this.map.get(str)).entrySet().iterator();
            while(iterator2.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator2.next();
               if (collection.contains(entry.getKey())) {
                  hashSet2.add((String)entry.getValue());
               }
            }
            hashSet = Collections.unmodifiableSet(hashSet2);
         }
         hashMap.put(str, hashSet);
      }
      return hashMap;
   }
}
