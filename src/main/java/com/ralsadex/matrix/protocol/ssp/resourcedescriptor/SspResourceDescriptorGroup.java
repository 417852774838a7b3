/*
 * Layers SSP parsing over a DSM-CC ResourceDescriptorGroup. At construction it re-parses the ATSC
 * modulation mode descriptor, if present, into an AtscModulationModeDescriptor stored by type.
 * Lookups check these wrapped entries first and then fall back to the DSM-CC group. The group
 * passed in must be non-null, because both parse and every lookup dereference it.
 */
package com.ralsadex.matrix.protocol.ssp.resourcedescriptor;

import android.util.SparseArray;

import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptor;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptorGroup;

public class SspResourceDescriptorGroup {

    private ResourceDescriptorGroup dsmccGroup = null;
    private SparseArray<ResourceDescriptor> maps = null;

    public ResourceDescriptor getResourceDescriptor(int type) {
        // A wrapped SSP entry takes precedence over the DSM-CC descriptor of the same type.
        ResourceDescriptor sspDesc = maps.get(type);
        if(sspDesc==null)
        sspDesc = dsmccGroup.getResourceDescriptor(type);
        return sspDesc;
    }

    public SspResourceDescriptorGroup(ResourceDescriptorGroup group) {
        maps = new SparseArray<ResourceDescriptor>();
        this.dsmccGroup = group;
        parse();
    }

    /**
     * Wraps the ATSC modulation mode descriptor of the DSM-CC group, if present.
     */
    private int parse() {
        ResourceDescriptor desc = dsmccGroup.getResourceDescriptor(SspResourceDescriptor.TYPE_ATSC_MODULATION_MODE);
        if(desc != null) {
            // Passes the whole byte array from offset 0, so the ATSC parser reads its body from
            // index 3 of that array.
            maps.put(SspResourceDescriptor.TYPE_ATSC_MODULATION_MODE, new AtscModulationModeDescriptor(desc.getData(), 0, desc.getData().length));
        }

        return 0;
    }
}
