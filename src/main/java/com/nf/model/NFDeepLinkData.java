package com.nf.model;

/**
 * A resolved deep link (Singular link): the link, its passthrough and whether it was deferred.
 */
public class NFDeepLinkData extends ModelBase {
    public String mDeeplink;
    public String mPassthrough;
    public boolean mIsDeferred;
}
