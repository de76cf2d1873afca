/*
 * Handles new account-to-uid mappings. After passing the map to access$1600, it posts a join
 * report to f for each uid in the pending set C that now appears among the mapped values. It then
 * removes every mapped uid from C so none is reported twice. Null or empty maps are ignored.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Iterator;
import java.util.Map;

final class g$16
implements Observer<Map<String, Long>>
{
    final g this$0;
    
    g$16(g manager)
    {
        this$0 = manager;
    }
    
    @Override
    public final void onEvent(Map<String, Long> mapping)
    {
        if ((mapping == null) || (mapping.isEmpty())) {
            return;
        }
        g.access$1600(this$0, mapping);
        Object iterator = this$0.C.iterator();
        while (((Iterator)iterator).hasNext())
        {
            long uid = ((Long)((Iterator)iterator).next()).longValue();
            if (mapping.containsValue(Long.valueOf(uid))) {
                this$0.f.post(new g$16$1(this, uid));
            }
        }
        this$0.C.removeAll(mapping.values());
    }
}
