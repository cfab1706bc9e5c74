package com.wellatra.library.groups.rn.entity;

import com.wellatra.library.groups.pegasus.enity.PegasusBaseObject;

/**
 * Config check request for React Native bundles.
 */
public class ReactNativeConfigRq extends PegasusBaseObject {
}
