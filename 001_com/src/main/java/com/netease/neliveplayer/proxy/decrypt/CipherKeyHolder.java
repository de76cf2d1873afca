package com.netease.neliveplayer.proxy.decrypt;

/**
 * Made before a transfer key is decrypted; it holds nothing of its own.
 */
final class CipherKeyHolder {
}
