package app.splitinstall;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NestedMapBuilder {

   public final HashMap entries = new HashMap();

   /**
    * Stores str3 under outer key str2 and inner key str. A repeated pair overwrites the earlier
    * value.
    */
   public final void put2(String str, String str2, String str3) {
      HashMap map = this.entries;
      if (!map.containsKey(str2)) {
         map.put(str2, new HashMap());
      }
      ((Map)map.get(str2)).put(str, str3);
   }

   public final ModuleValueMap build() {
      HashMap map = new HashMap();
      Iterator iterator = this.entries.entrySet().iterator();
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // Inner maps are copied, so later put2 calls leave an already built ModuleValueMap
         // unchanged.
         map.put((String)entry.getKey(), Collections.unmodifiableMap(new HashMap((Map)entry.getValue())));
      }
      return new ModuleValueMap(Collections.unmodifiableMap(map));
   }
}
