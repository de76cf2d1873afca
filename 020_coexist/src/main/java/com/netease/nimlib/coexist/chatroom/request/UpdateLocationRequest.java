/*
 * Builds a location-update request from a property map of up to four doubles, either built from
 * ChatRoomSpatialLocation or passed in. It is the only request here that overrides getServiceId,
 * and packRequest writes the map as one property block and logs it.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomSpatialLocation;

public class UpdateLocationRequest extends BaseRequest {
    private SparseValueMap property;

    public UpdateLocationRequest(ChatRoomSpatialLocation location) {
        property = buildLocationProperty(location);
    }

    public UpdateLocationRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 0x0D;
    }

    @Override
    public byte getCommandId() {
        return 0x21;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWrapper = new PackWriter();
        packetWrapper.putProperty(property);

        NimLog.logDivider("************ UpdateLocationRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ UpdateLocationRequest end ****************");

        return packetWrapper;
    }

    private SparseValueMap buildLocationProperty(ChatRoomSpatialLocation location) {
        SparseValueMap property = new SparseValueMap();
        // The option is read once, at construction; when it is disabled the map stays empty and
        // location is never touched, so even a null location yields an empty body.
        if (NimConfig.getOptions().enableChatRoomLocation) {
            Double x = location.getX();
            // Each coordinate is added only when non-null: x 1.0, y null, z 2.0 and distance 5.0
            // give {1: 1.0, 3: 2.0, 4: 5.0}.
            if (x != null) {
                property.put(1, x); // double = 1
            }
            Double y = location.getY();
            if (y != null) {
                property.put(2, y); // double = 2
            }
            Double z = location.getZ();
            if (z != null) {
                property.put(3, z); // double = 3
            }
            Double distance = location.getDistance();
            if (distance != null) {
                property.put(4, distance); // double = 4
            }
        }

        return property;
    }
}
