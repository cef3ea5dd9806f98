package com.ixrovio.helperuser.livevideo

interface LiveVideoType {

    /**
     * Row view types for the list. The header and item values must stay distinct.
     */
    companion object {
        /**
         * LiveVideo header type
         */
        val headerType = 101

        /**
         * LiveVideo item type
         */
        val itemType = 102
    }
}
