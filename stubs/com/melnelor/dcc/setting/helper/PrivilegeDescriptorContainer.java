// Stand-in for the platform's privilege descriptors of one privilege name.
package com.melnelor.dcc.setting.helper;

import com.melnelor.dcc.setting.entity.PrivilegeDescriptor;

import java.util.List;

public class PrivilegeDescriptorContainer {
    private final List<PrivilegeDescriptor> descriptors;

    public PrivilegeDescriptorContainer(List<PrivilegeDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    /**
     * Resources are listed from the most general to the most specific ("all", "p_1", "c_2"): the
     * operate of the last one that one of the roles holds wins; null where none does. The stand-in
     * keeps no resource states, so states change nothing.
     */
    public String getOperate(List<String> resources, List<Integer> roleIds, List<String> states) {
        for (int i = resources.size() - 1; i >= 0; i--) {
            for (PrivilegeDescriptor descriptor : descriptors) {
                if (resources.get(i).equals(descriptor.getResource()) && roleIds.contains(descriptor.getRoleId())) {
                    return descriptor.getOperate();
                }
            }
        }
        return null;
    }
}
