/*
 * Splits a raw run of concatenated descriptors into lists keyed by tag when constructed, then
 * hands out descriptor objects on request. The constructor keeps the raw bytes and calls
 * generateTagsInfo, which fills allDescriptors with plain Descriptor copies in input order.
 * findDescriptorByTag rewraps those copies in the class matching the tag, while
 * getDescriptorByIndex returns the plain first copy. Parceling writes only the raw bytes, and the
 * reading side rebuilds the map by running the constructor again.
 */
package com.ralsadex.matrix.sicache.descriptors;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescriptorGroup implements Parcelable {

    private static final String TAG = DescriptorGroup.class.getSimpleName();
    /**
     * Keyed by the unsigned tag value 0 to 255. Each list holds that tag's descriptors in input
     * order, and a list is stored only together with its first entry, so no stored list is empty.
     */
    private Map<Integer, List<Descriptor>> allDescriptors = new HashMap<Integer, List<Descriptor>>();
    /**
     * Raw input kept unchanged for writeToParcel, since the map itself is never written.
     */
    private byte[] desGroup = null;

    public DescriptorGroup(byte[] des) {
        desGroup = des;
        //construct the des map
        generateTagsInfo(des);
    }

    public Descriptor[] findDescriptorByTag(int tag) {
        if (allDescriptors == null || allDescriptors.size() == 0) {
            return null;
        }
        List<Descriptor> tmpdes = allDescriptors.get(tag);
        if (tmpdes != null && tmpdes.size() != 0) {
            // Each call builds fresh wrapper objects from the stored bytes, so values a wrapper
            // parses lazily are not shared between calls. Null comes back when the tag is absent
            // or nothing matched.
            List<Descriptor> rest = new ArrayList<Descriptor>();
            for (Descriptor des : tmpdes) {
                // Masks to the unsigned value because get_descriptor_tag returns a signed byte,
                // and a tag such as 0x92 would otherwise compare as negative.
                if (tag != (des.get_descriptor_tag() & 0xff)) {
                    continue;
                }
                Descriptor newDes;
                switch (tag) {
                    case Time_shifted_service_descriptor.DESCRIPTOR_TAG:
                        newDes = new Time_shifted_service_descriptor(des.getData());
                        break;
                    case Time_Shifted_Event_Descriptor.DESCRIPTOR_TAG:
                        newDes = new Time_Shifted_Event_Descriptor(des.getData());
                        break;
                    case Content_Descriptor.DESCRIPTOR_TAG:
                        newDes = new Content_Descriptor(des.getData());
                        break;
                    case SERVICE_descriptor.DESCRIPTOR_TAG:
                        newDes = new SERVICE_descriptor(des.getData());
                        break;
                    case CA_descriptor.DESCRIPTOR_TAG:
                        newDes = new CA_descriptor(des.getData());
                        break;
                    case CABLE_DELIVERY_SYSTEM_descriptor.DESCRIPTOR_TAG:
                        newDes = new CABLE_DELIVERY_SYSTEM_descriptor(des.getData());
                        break;
                    case ShortEventDescriptor.DESCRIPTOR_TAG:
                        newDes = new ShortEventDescriptor(des.getData());
                        break;
                    case NVOD_reference_descriptor.DESCRIPTOR_TAG:
                        newDes = new NVOD_reference_descriptor(des.getData());
                        break;
                    case BouquetNameDescriptor.DESCRIPTOR_TAG:
                        newDes = new BouquetNameDescriptor(des.getData());
                        break;
                    case ServiceListDescriptor.DESCRIPTOR_TAG:
                        newDes = new ServiceListDescriptor(des.getData());
                        break;
                    case Network_name_descriptor.DESCRIPTOR_TAG:
                        newDes = new Network_name_descriptor(des.getData());
                        break;
                    case NoEntitleSrvInfoDescriptor.DESCRIPTOR_TAG:
                        newDes = new NoEntitleSrvInfoDescriptor(des.getData());
                        break;
                    // A tag without a dedicated class comes back as a plain Descriptor over the
                    // same bytes.
                    default:
                        newDes = new Descriptor(des.getData());
                }
                rest.add(newDes);
            }

            if (rest.size() <= 0) {
                return null;
            } else {
                return rest.toArray(new Descriptor[]{});
            }
        }
        return null;
    }

    /**
     * The index is the tag, the key of the map. The result is the first raw, unwrapped
     * descriptor with that tag.
     */
    public Descriptor getDescriptorByIndex(int tag) {
        if (allDescriptors == null || allDescriptors.size() == 0) {
            return null;
        }
        List<Descriptor> tmpdes = null;
        try {
            tmpdes = allDescriptors.get(tag);
        } catch (Exception e) {
            Log.e(TAG, "out of index");
            e.printStackTrace();
        }
        if (tmpdes == null) {
            return null;
        }
        // Index 0 exists because a list is only put in the map just before its first entry is
        // added.
        return tmpdes.get(0);
    }

    private void generateTagsInfo(byte[] des) {
        try {
            int des_length = des.length;
            int checked_length = 0;
            // Walks tag, length, body triples, with checked_length as the read position and
            // des_length as the bytes left. Example with nine bytes 48 03 x x x 54 02 x x: the
            // first pass reads tag 0x48 with length 3 and copies five bytes, leaving four. The
            // second pass copies the four bytes of tag 0x54, leaving zero, and the loop ends.
            while (des_length >= 2) {
                int descriptor_tag = des[checked_length] & 0xff;
                int descriptor_length = des[checked_length + 1] & 0xff;
                // A length running past the remaining bytes ends the walk, so that descriptor and
                // everything after it are dropped.
                if (descriptor_length + 2 > des_length) {
                    return;
                }
                // Each copy keeps the two header bytes, so the subclasses can read the length at
                // index 1 and the body from index 2.
                byte[] Descriptor_data = new byte[descriptor_length + 2];
                System.arraycopy(des, checked_length, Descriptor_data, 0, Descriptor_data.length);
                /*put the Descriptor in the map */
                try {
                    Descriptor temp = new Descriptor(Descriptor_data);
                    List<Descriptor> tmpdes = allDescriptors.get(descriptor_tag);
                    if (tmpdes == null) {
                        tmpdes = new ArrayList<Descriptor>();
                        allDescriptors.put(descriptor_tag, tmpdes);
                    }
                    tmpdes.add(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                checked_length += Descriptor_data.length;
                des_length -= Descriptor_data.length;
            }
        } catch (Exception e) {
            // A null input fails on des.length and ends here, leaving the map empty.
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeByteArray(desGroup);
    }

    public static final Creator<DescriptorGroup> CREATOR = new Creator<DescriptorGroup>() {
        @Override
        public DescriptorGroup createFromParcel(Parcel p) {
            // Reads the array written by writeToParcel, and the constructor reparses it into the
            // same tag lists.
            byte[] data = p.createByteArray();
            DescriptorGroup desGroup = new DescriptorGroup(data);
            return desGroup;
        }

        @Override
        public DescriptorGroup[] newArray(int size) {
            return null;
        }
    };
}
