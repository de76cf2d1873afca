/*
 * Picks which stream server URLs to use by racing plain TCP connects to each candidate's host and
 * keeping those that answer first. chooseServer starts one RtmpTestThread per candidate, waits up
 * to 5 s for the first connect, then grants short extra windows for the others. The threads time
 * each connect from the shared startTime and append winners to availableList under listLock,
 * waking the chooser through firstWaitLock and nextWaitLock. Survivors are scored by priority over
 * connect time, sorted best first and returned in a new list.
 */
package com.netease.neliveplayer.proxy.gslb;

import com.netease.neliveplayer.util.log.Logger2;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ServerChooser {

    /**
     * Mutable per-server record; chooseServer writes useTime (ms from the start of the run to
     * connect) and sn (the score) into the caller's own objects.
     */
    public static final class Candidate {
        public String url;
        public int priority = 1;
        public NEGslbOutParam.CND_TYPE cndType = NEGslbOutParam.CND_TYPE.NULL;
        public int useTime;
        public int sn;
        public NEGslbOutParam.SourceType sourceType = NEGslbOutParam.SourceType.unknown;

        @Override
        public String toString() {
            // Numbers are formatted with the default locale; cndType and sourceType are left out
            // of the text.
            return String.format(Locale.getDefault(), "url:%s, priority:%d, useTime:%d, sn:%d,", url, priority, useTime, sn);
        }
    }

    private final String TAG = "ServerChoose";
    private final int rtmpPort = 1935;
    private final int httpPort = 80;

    private final int timeoutMs = 5 * 1000; //首个连接最大时间
    private final int nextWindowMs = 50; //首个连接塞入availableL后的等待后续连接的时间

    /**
     * Per-run state: startTime, firstConnectTime, availableList and connectedCount are set at the
     * start of each chooseServer call and written by its probe threads, so two runs on one
     * instance at the same time would share them.
     */
    long startTime = 0;
    volatile long firstConnectTime = 0;

    /**
     * Empty arrays used only as monitors: listLock guards availableList and the counters, while
     * firstWaitLock and nextWaitLock carry the wake-ups.
     */
    final byte[] listLock = new byte[0];
    final byte[] firstWaitLock = new byte[0];
    final byte[] nextWaitLock = new byte[0];
    List<Candidate> availableList;
    volatile int connectedCount = 0;

    /**
     * Blocks the caller for up to 5 s plus (n - 1) * 50 ms; with an empty candidates list no
     * thread starts and connectedCount stays 0, so it waits the full 5 s and returns an empty
     * list.
     */
    final List<Candidate> chooseServer(final List<Candidate> candidates) {
        Logger2.log(TAG, "startChoose");
        availableList = new ArrayList<>();
        connectedCount = 0;
        startTime = System.currentTimeMillis();

        final int candidatesSize = candidates.size();
        for (Candidate candidate : candidates) {
            RtmpTestThread testRtmpThread = new RtmpTestThread(candidate);
            testRtmpThread.start();
        }

        // connectedCount is checked while holding firstWaitLock, and a probe thread increments it
        // before taking this lock to notify, so a connect that lands before the check skips the
        // wait instead of being missed.
        synchronized (firstWaitLock) {
            try {
                Logger2.log(TAG, "wait first in: " + timeoutMs + " ms");
                if (connectedCount == 0) {
                    firstWaitLock.wait(timeoutMs);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After a first hit, waits up to candidatesSize - 1 more rounds, each ending on a probe's
        // notify or after 50 ms; with 4 candidates that is at most 150 ms extra. No hit within 5 s
        // skips this step.
        if (connectedCount != 0) {
            for (int i = 0; i < candidatesSize - 1; i++) {
                synchronized (nextWaitLock) {
                    try {
                        Logger2.log(TAG, "wait next in: " + nextWindowMs + " ms");
                        nextWaitLock.wait(nextWindowMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        List<Candidate> results = new ArrayList<>();
        Candidate maxScoreCandidate = null;
        synchronized (listLock) {
            if (!availableList.isEmpty()) {
                for (Iterator<Candidate> iterator = availableList.iterator(); iterator.hasNext(); ) {
                    Candidate copy = iterator.next();
                    // Score is priority * 5000 / useTime with useTime floored at 1: priority 1 at
                    // 100 ms gives 50, priority 2 at 200 ms also gives 50, a 0 ms connect gives
                    // 5000, and integer division makes priority 1 at 3000 ms give 1.
                    copy.sn = copy.priority * 5000 / Math.max(1, copy.useTime);
                    if (maxScoreCandidate == null) {
                        maxScoreCandidate = copy;
                    }
                    // Strictly greater, so among equal scores the earliest arrival is the one
                    // logged.
                    if (copy.sn > maxScoreCandidate.sn) {
                        maxScoreCandidate = copy;
                    }
                }

                if (maxScoreCandidate != null) {
                    Collections.sort(availableList, new Comparator() {
                        @Override
                        public int compare(Object left_object, Object right_object) {
                            Candidate left = (Candidate) left_object;
                            Candidate right = (Candidate) right_object;
                            //分数逆序排序，priority降序排列
                            int ret = right.sn - left.sn;
                            if (ret == 0) {
                                ret = right.priority - left.priority;
                                if (ret == 0) {
                                    int iLX = 0;
                                    int iRX = 0;
                                    for (int j = 0; j < candidates.size(); j++) {
                                        if (candidates.get(j).url.equals(left.url)) {
                                            iLX = j;
                                        }
                                        if (candidates.get(j).url.equals(right.url)) {
                                            iRX = j;
                                        }
                                    }
                                    ret = iLX - iRX;
                                }
                            }
                            return ret;
                        }
                    });

                    //输出结果
                    for (Candidate availableCandidate : availableList) {
                        Logger2.logDetail(TAG, "gslb startChoose end result，mAvailableList: " + availableCandidate.toString());
                    }
                }
                // The sorted references are copied into a fresh list, so later changes to
                // availableList do not reach the caller.
                results.addAll(availableList);
            }
        }

        Logger2.log(TAG, "finally choose: " + maxScoreCandidate + "  total useTime: " + (System.currentTimeMillis() - startTime));
        return results;
    }

    /**
     * Probes one candidate: opens a TCP socket to its host and, if the connect succeeds in time,
     * records the candidate under listLock.
     */
    private final class RtmpTestThread extends Thread {

        Candidate candidate;

        RtmpTestThread(Candidate candidate) {
            this.candidate = candidate;
            setName("TestRtmpThread_" + candidate.url);
        }

        @Override
        public void run() {
            Logger2.log(TAG, "start testrtmpUrl thread: " + getName());
            Socket socket = null;
            try {
                URI uri = new URI(candidate.url);
                InetSocketAddress socketAddress;
                // The port depends only on the scheme: rtmp uses 1935 and anything else 80; a port
                // written in the URL is ignored.
                if ("rtmp".equals(uri.getScheme())) {
                    socketAddress = new InetSocketAddress(uri.getHost(), rtmpPort);
                } else {
                    socketAddress = new InetSocketAddress(uri.getHost(), httpPort);
                }
                socket = new Socket();
                // Blocks up to 5 s; a refused or timed-out connect throws into the catch, so the
                // candidate is never added.
                socket.connect(socketAddress, timeoutMs);

                synchronized (listLock) {
                    if (socket.isConnected()) {

                        long current = System.currentTimeMillis();
                        // Time is measured from the shared startTime, not from this thread's
                        // start, so thread start-up delay counts against the candidate.
                        long useTime = current - startTime;
                        if (useTime > timeoutMs) {
                            Logger2.log(TAG, "connect back : " + candidate.url + " after " + timeoutMs + "ms so drop it use time: " + useTime);
                        } else {
                            // Counted before the window check, so an arrival that is then dropped
                            // still widens the window for the next one.
                            connectedCount++;
                            // The first arrival is always accepted and sets firstConnectTime, the
                            // reference point for later windows.
                            if (availableList.isEmpty()) {
                                firstConnectTime = current;
                                candidate.useTime = (int) useTime;
                                availableList.add(candidate);
                                Logger2.log(TAG, "first connect back : " + candidate.url + " add mAvailableList use time: " + useTime);

                                synchronized (firstWaitLock) {
                                    Logger2.log(TAG, "first connect back notify");
                                    firstWaitLock.notify();
                                }
                            } else {
                                Logger2.log(TAG, "connect back : " + candidate.url + " use time: " + useTime);

                                long later = (current - firstConnectTime);
                                // The window grows with arrivals: the k-th connect (connectedCount
                                // = k) must land within (k - 1) * 50 ms of the first, so the 3rd
                                // is kept at 90 ms after the first and dropped at 120 ms.
                                if (later > (connectedCount - 1) * nextWindowMs) {
                                    Logger2.log(TAG, "connect back after preOne out off " + nextWindowMs + "ms so drop it after first: " + later);
                                } else {
                                    candidate.useTime = (int) useTime;
                                    availableList.add(candidate);
                                    Logger2.log(TAG, "connect back after preOne in " + nextWindowMs + "ms so add mAvailableList after first: " + later);
                                }

                                // Notifies even when the candidate was dropped, so the chooser's
                                // current wait round ends early either way.
                                synchronized (nextWaitLock) {
                                    Logger2.log(TAG, "next connect back notify");
                                    nextWaitLock.notify();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a malformed URI or an unknown host, is only logged.
                Logger2.logError(TAG, "create testrtmpUrl thread: " + getName(), e);
            } finally {
                // The socket is closed in every case; it serves only as a reachability probe and
                // no data is sent on it.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
