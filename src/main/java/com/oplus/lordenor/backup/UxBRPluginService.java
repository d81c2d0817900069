package com.oplus.lordenor.backup;

import com.oplus.backup.sdk.component.BRPluginService;

/**
 * Backup restore plugin service for LordeNor.
 */
public final class UxBRPluginService extends BRPluginService {
}
