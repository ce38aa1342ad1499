// Stand-in for Mojang authlib's PropertyMap: a profile's properties as a multimap from property name to Property.
package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.Multimap;

public class PropertyMap extends ForwardingMultimap<String, Property> {
    private final Multimap<String, Property> properties;

    public PropertyMap(Multimap<String, Property> properties) {
        this.properties = properties;
    }

    @Override
    protected Multimap<String, Property> delegate() {
        return properties;
    }
}
