/*
 * Single consumer loop that feeds queued events into the machine one at a time, so transitions
 * never overlap. It holds the machine weakly and exits once the machine is collected or the thread
 * is interrupted.
 */
package com.netease.nimlib.v2.login;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.v2.network.LoginConfig;

import java.lang.ref.WeakReference;

public class LoginStateMachineThread<T extends LoginConfig> extends Thread {

    private final WeakReference<LoginStateMachine<T>> machineRef;

    public LoginStateMachineThread(WeakReference<LoginStateMachine<T>> machineRef) {
        this.machineRef = machineRef;
        setName("V2LoginStateMachineThread");
    }

    @Override
    public void run() {
        // Exceptions thrown by a handler are logged and the loop continues. While blocked in take,
        // the local variable keeps the machine reachable, so a collected machine ends the loop
        // only after the next event is handled.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                LoginStateMachine<T> machine = machineRef.get();
                if (machine != null) {
                    machine.handleEvent(machine.getEventQueue().take());
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                NimLog.e("V2LoginStateMachineThread", e.toString(), e);
                break;
            } catch (Throwable th) {
                NimLog.e("V2LoginStateMachineThread", th.toString(), th);
            }
        }
    }
}
