/*
 * Subclasses the androidx FileProvider with no changes, giving it its own class name for a
 * manifest provider entry.
 */
package com.example.rxz;

import androidx.core.content.FileProvider;

public final class AppInstallerFileProvider extends FileProvider {
}
