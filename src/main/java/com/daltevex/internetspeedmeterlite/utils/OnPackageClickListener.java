/*
 * Callback that hands one Package value to its implementer on click.
 */
package com.daltevex.internetspeedmeterlite.utils;

public interface OnPackageClickListener {
    void onClick(Package mPackage);
}
