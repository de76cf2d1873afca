/*
 * An interface that declares no methods and no constants.
 */
package com.solnerex.loginmodule.business.guestaccount;

public interface GuestAccountListener {
}
