package app.splitinstall;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NestedMapBuilder {

   public final HashMap entries = new HashMap();

   /**
    * Stores value under outer key outerKey and inner key innerKey. A repeated pair overwrites the
    * earlier value.
    */
   public final void put(String innerKey, String outerKey, String value) {
      if (!entries.containsKey(outerKey)) {
         entries.put(outerKey, new HashMap());
      }
      ((Map)entries.get(outerKey)).put(innerKey, value);
   }

   public final ModuleValueMap build() {
      HashMap map = new HashMap();
      Iterator iterator = this.entries.entrySet().iterator();
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // Inner maps are copied, so later put calls leave an already built ModuleValueMap
         // unchanged.
         map.put((String)entry.getKey(), Collections.unmodifiableMap(new HashMap((Map)entry.getValue())));
      }
      return new ModuleValueMap(Collections.unmodifiableMap(map));
   }
}
