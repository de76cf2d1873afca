/*
 * Holds the stored rows that ConfigDecoder turns into endpoint strings: one table per region, plus
 * shared common and custom tables, each row read by position. The getters hand out clones, so a
 * caller that changes its array cannot alter the stored row. A row's meaning is fixed by the index
 * the factory asks for. Its bytes decode correctly only under that index and that table's salt, so
 * rows cannot be reordered or moved between tables without producing different output.
 */
package com.netease.nimlib.appservice;

import androidx.annotation.NonNull;

/**
 * 密文数据定义。
 */
final class EncodedTables {

    /**
     * Only the keys CN and SG are accepted; another key throws IllegalArgumentException and an
     * index outside 0..8 throws ArrayIndexOutOfBoundsException, and the factory turns both into
     * field errors.
     */
    @NonNull
    static int[] getRegionProfile(@NonNull String regionKey, int index) {
        int[][] source;
        if ("CN".equals(regionKey)) {
            source = cnProfiles;
        } else if ("SG".equals(regionKey)) {
            source = sgProfiles;
        } else {
            throw new IllegalArgumentException("unknown region profile");
        }
        // A shallow clone is enough because each row is a flat int array.
        return source[index].clone();
    }

    @NonNull
    static int[] getCommonProfile(int index) {
        // No bounds check here: indexes 0 through 7 exist, and the factory reads all of them.
        return commonProfiles[index].clone();
    }

    @NonNull
    static int[] getCustomProfile(int index) {
        // Indexes 0 through 5, all read by the factory for the xsz link, its four backups and the
        // web socket link.
        return customProfiles[index].clone();
    }

    /**
     * Row order, read by the factory with salt CN: imLink, imLbs, chatroomLbs, ipv4Probe,
     * ipv6Probe, abTestUrl, compassPrimaryUrl, networkTracePingIp, imNosLbs. Each row's length
     * equals the byte length of its decoded string.
     */
    private static final int[][] cnProfiles = {
            {166, 138, 98, 222, 147, 198, 105, 233, 39, 162, 238, 170, 211, 20, 97, 122, 221, 119, 156, 124},
            {242, 49, 91, 242, 6, 93, 32, 228, 162, 116, 53, 138, 205, 121, 48, 226, 213, 212, 203, 191, 155, 24, 206, 96, 234, 228, 96, 58, 82, 144, 84, 191, 189, 231, 42},
            {150, 205, 85, 28, 171, 120, 168, 239, 156, 143, 16, 105, 78, 120, 183, 82, 209, 176, 96, 211, 179, 139, 28, 48, 156, 148, 154, 86, 103, 101, 117, 142, 101, 133, 171},
            {28, 216, 28, 254, 83, 89, 95, 54, 95, 238, 211, 149, 189, 161, 187, 5, 5, 149, 212, 52, 179, 177, 215, 182, 233, 178, 201, 139, 255, 179},
            {247, 169, 194, 35, 50, 52, 210, 243, 39, 50, 201, 105, 175, 107, 141, 26, 50, 200, 234, 64, 34, 60, 80, 59, 204, 154, 188, 255, 156, 138},
            {167, 14, 196, 194, 49, 187, 41, 94, 105, 10, 107, 44, 221, 245, 137, 79, 100, 148, 163, 6, 69, 84, 70, 94, 177, 102, 247, 58, 69, 91, 7, 15, 65, 185, 51, 254, 233, 59, 19, 36, 58, 85, 236, 19, 74, 127, 95, 107, 184, 116, 21, 182, 23, 121, 92, 175, 213, 167, 124, 169, 74, 193, 205, 185, 49},
            {59, 100, 54, 100, 140, 159, 198, 41, 192, 177, 111, 120, 182, 76, 105, 223, 27, 148, 139, 180, 133, 193, 221, 90, 32, 251, 157, 161, 114, 213},
            {236, 4, 152, 147, 49, 149, 47, 188, 188},
            {41, 123, 105, 134, 164, 176, 229, 231, 229, 39, 62, 135, 120, 148, 1, 151, 212, 25, 83, 101, 123, 233, 25, 92, 181, 249, 254, 37, 148, 47, 232, 183, 164, 255}
    };

    /**
     * Same nine positions as cnProfiles, decoded with salt SG; row 6 is also read by CN builds as
     * the first compass backup, still with salt SG.
     */
    private static final int[][] sgProfiles = {
            {105, 225, 221, 224, 165, 172, 237, 168, 106, 41, 154, 98, 50, 190, 3, 114, 159, 47, 144, 76, 120, 226, 247, 104, 203},
            {129, 30, 218, 189, 152, 128, 183, 179, 127, 201, 50, 103, 229, 188, 215, 46, 240, 6, 193, 54, 249, 58, 82, 242, 226, 185, 223, 3, 22, 11, 99, 96, 167, 76, 17, 183, 189, 240, 163, 142},
            {197, 150, 227, 123, 40, 55, 104, 250, 173, 199, 21, 79, 107, 39, 166, 109, 32, 234, 7, 23, 225, 236, 111, 253, 105, 200, 17, 140, 169, 165, 77, 12, 170, 5, 249, 4, 30, 233, 206, 46},
            {107, 160, 111, 249, 220, 200, 126, 241, 226, 155, 216, 38, 130, 82, 2, 138, 249, 14, 192, 60, 100, 42, 209, 4, 205, 146, 27, 111, 185, 172, 89, 135, 219, 152},
            {184, 148, 243, 244, 229, 170, 28, 68, 224, 229, 92, 116, 241, 83, 206, 117, 129, 179, 148, 90, 22, 187, 233, 122, 19, 81, 146, 177, 67, 190, 194, 240, 220, 163},
            {47, 240, 182, 217, 38, 90, 152, 176, 96, 91, 166, 45, 186, 220, 142, 199, 149, 144, 17, 93, 71, 137, 253, 159, 65, 42, 32, 40, 199, 36, 140, 18, 136, 98, 106, 164, 28, 182, 191, 71, 197, 158, 110, 183, 230, 215, 95, 227, 251, 143, 110, 125, 97, 5, 223, 120, 184, 229, 101, 21, 95, 124, 133, 125, 221, 10, 181, 91, 104, 124},
            {157, 157, 101, 3, 73, 10, 249, 65, 190, 118, 36, 91, 43, 225, 34, 121, 51, 5, 213, 171, 113, 57, 218, 88, 130, 103, 152, 179, 213, 142, 12, 237, 54, 86, 187, 50, 28, 173, 232},
            {57, 29, 183, 246, 247, 56, 27},
            {229, 136, 215, 185, 81, 135, 180, 37, 50, 84, 62, 14, 30, 179, 88, 195, 51, 21, 13, 105, 32, 233, 49, 113, 175, 82, 212, 137, 196, 20, 62, 45, 173, 119, 59, 243, 218, 252, 249}
    };

    /**
     * Shared by both regions under salt COMMON: nosLbs, nosUploadDefaultLink, nosUploadTlsHost,
     * nosDownloadUrlTemplate, nosDownloadHost, two further download hosts, then netPingHost.
     */
    private static final int[][] commonProfiles = {
            {248, 34, 78, 52, 228, 225, 150, 105, 245, 25, 198, 176, 176, 224, 11, 102, 2, 48, 200, 162, 193, 116, 48, 102, 50, 28},
            {107, 146, 202, 57, 2, 127, 13, 79, 165, 173, 231, 121, 188, 34, 78, 36, 95, 71, 20, 100, 177, 62, 161, 180, 213},
            {101, 206, 233, 194, 165, 37, 189, 131, 216, 218, 136, 217, 234, 210, 123, 238, 102},
            {50, 185, 183, 102, 30, 176, 170, 215, 107, 76, 115, 108, 254, 133, 34, 107, 9, 227, 52, 19, 249, 225, 139, 163, 154, 62, 133, 70, 7, 201, 94, 188, 194, 64},
            {26, 252, 77, 180, 20, 238, 219, 47, 160, 99, 193, 253, 69, 183, 113},
            {125, 241, 17, 115, 10, 194, 21, 0, 158, 50, 196, 35, 172, 186, 170, 232},
            {139, 234, 102, 76, 119, 124, 136, 241, 188, 86, 164, 107, 141},
            {239, 126, 166, 219, 139, 16, 249, 18, 38, 71, 20}
    };

    /**
     * Decoded under salt CUSTOM_STATIC for every region: the xsz link, four backup links, then the
     * web socket link.
     */
    private static final int[][] customProfiles = {
            {174, 140, 235, 91, 176, 145, 61, 49, 209, 230, 150, 246, 54, 108, 238, 191, 196, 220, 83, 29, 244, 191, 113, 198, 213, 172, 108},
            {35, 40, 173, 135, 31, 207, 225, 229, 153, 169, 126, 160, 208, 80, 230, 198, 80, 54, 75, 149, 56, 175, 234, 115, 225, 170, 119},
            {64, 161, 125, 18, 214, 61, 36, 151, 86, 135, 36, 67, 139, 54, 160, 138, 48, 252, 112, 133, 186, 52, 19, 224, 152, 150, 180},
            {246, 102, 181, 39, 0, 60, 169, 140, 31, 126, 165, 236, 41, 186, 212, 134, 89, 247, 55, 161, 104, 148, 83, 36, 65, 100, 143, 95, 24, 198, 237, 197},
            {127, 27, 158, 99, 110, 105, 100, 15, 187, 57, 96, 94, 68, 94, 199, 92, 52, 42},
            {182, 98, 103, 113, 121, 107, 76, 106, 212, 110, 9, 140, 17, 37, 23, 227, 142, 21, 18, 246, 0, 25, 246, 112, 183, 197, 209, 88, 243, 196, 216, 193, 254}
    };
}
