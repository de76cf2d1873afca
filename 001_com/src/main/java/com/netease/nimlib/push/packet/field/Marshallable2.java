/*
 * Contract for values that write their fields to a PackWriter and read them back from a
 * PackReader.
 */
package com.netease.nimlib.push.packet.field;

import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

public interface Marshallable2 {

    void write(PackWriter writer);

    void read(PackReader reader);
}
