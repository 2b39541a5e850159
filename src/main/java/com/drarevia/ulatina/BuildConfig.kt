package com.drarevia.ulatina

object BuildConfig {
    /**
     * The product flavor this build is: "ulatina". PortalActivity changes its links for "uam".
     */
    const val FLAVOR = "ulatina"
}
