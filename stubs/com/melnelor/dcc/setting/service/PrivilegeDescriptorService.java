// Stand-in for the platform's privilege service: reads privilege_descriptor.
package com.melnelor.dcc.setting.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.setting.entity.PrivilegeDescriptor;
import com.melnelor.dcc.setting.helper.PrivilegeDescriptorContainer;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service
public class PrivilegeDescriptorService {
    @Resource
    private HibernateDao baseDao;

    @SuppressWarnings("unchecked")
    public PrivilegeDescriptorContainer getPrivilegeDescriptorContainer(String privilegeName) {
        List<PrivilegeDescriptor> list = baseDao.getCriteria(PrivilegeDescriptor.class)
                .add(Restrictions.eq("privilegeName", privilegeName)).addOrder(Order.asc("id")).list();
        return new PrivilegeDescriptorContainer(list);
    }
}
