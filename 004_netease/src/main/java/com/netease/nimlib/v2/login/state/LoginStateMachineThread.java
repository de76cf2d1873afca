/*
 * Runs the machine's event loop on its own named thread, taking one queued event at a time and
 * passing it to handleEvent.
 */
package com.netease.nimlib.v2.login.state;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.v2.login.BaseLoginInfo;
import com.netease.nimlib.v2.login.event.LoginEvent;

import java.lang.ref.WeakReference;

public class LoginStateMachineThread<T extends BaseLoginInfo> extends Thread {
	/**
	 * Weak, so the loop ends once the machine has been garbage-collected.
	 */
	private final WeakReference<LoginStateMachine<T>> machineRef;

	public LoginStateMachineThread(WeakReference<LoginStateMachine<T>> ref) {
		this.machineRef = ref;
		this.setName("V2LoginStateMachineThread");
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				LoginStateMachine<T> machine = machineRef.get();
				if (machine == null) {
					break;
				}
				// take blocks until an event arrives; an interrupt during the wait ends the loop.
				LoginEvent event = machine.getEventQueue().take();
				machine.handleEvent(event);
			} catch (InterruptedException ie) {
				NimLog.e("V2LoginStateMachineThread", ie.toString(), ie);
				break;
			} catch (Throwable throwable) {
				NimLog.e("V2LoginStateMachineThread", throwable.toString(), throwable);
			}
		}
	}
}
