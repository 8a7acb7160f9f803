/*
 * Returns the device's primary CPU ABI string from Build.
 */
package com.valrobex.lupingds.utils;

import android.os.Build;

public class CPUUtils {
    /*属于哪种cpu_arch*/
    public static String getCPUAbi(){
        return Build.CPU_ABI;
    }
}
