package com.belbelix.sdk.vast.domain;

/**
 * The AdSystem element of an ad. Nothing reads its content, so the ad parsers skip it; the type is
 * only named by {@link InLine}.
 */
class AdSystem {
}
