/*
 * Holds a primary and a backup list of server IPs, either of which may be null. mergeIps joins
 * them into one array with every primary entry ahead of the backup ones.
 */
package com.netease.nimlib.v2.nos.lbs;

import java.io.Serializable;

final class ServerIpPair implements Serializable {
    private String[] primaryIps;
    private String[] backupIps;

    ServerIpPair(String[] primary, String[] backup){
        primaryIps = primary;
        backupIps = backup;
    }

    /**
     * A null list counts as empty. For example, primary [a, b] and a null backup give [a, b], and
     * getPrimaryCount marks where backups would begin.
     */
    String[] mergeIps(){
        int primary = primaryIps == null ? 0 : primaryIps.length;
        int backup = backupIps == null ? 0 : backupIps.length;
        String[] ret = new String[primary + backup];
        int index = 0;
        if (primaryIps != null){
            for (String ip : primaryIps){
                ret[index++] = ip;
            }
        }
        if (backupIps != null){
            for (String ip : backupIps){
                ret[index++] = ip;
            }
        }
        return ret;
    }

    int getBackupCount(){
        return backupIps != null ? backupIps.length : 0;
    }

    int getPrimaryCount(){
        return primaryIps != null ? primaryIps.length : 0;
    }
}
