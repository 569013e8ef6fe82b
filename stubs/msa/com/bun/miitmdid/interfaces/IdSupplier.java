/* Stand-in for the OAID SDK's id supplier. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    /**
     * Only the OAID here; the real supplier also offers VAID and AAID.
     */
    String getOAID();
}
