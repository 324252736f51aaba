package com.belbelix.sdk.vast.domain;

/**
 * A creative taken from a Wrapper ad, to be merged into the creatives of an inline ad.
 */
interface WrapperCreative {
}
