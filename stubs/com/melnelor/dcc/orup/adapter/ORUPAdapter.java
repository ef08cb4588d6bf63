// Stand-in for the platform's organisation/user/role adapter: reads orup_user_role.
package com.melnelor.dcc.orup.adapter;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.orup.entity.UserBusinessRole;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service
public class ORUPAdapter {
    @Resource
    private HibernateDao baseDao;

    @SuppressWarnings("unchecked")
    public List<RoleDTO> listBusinessRoleByUser(Integer userId) {
        List<UserBusinessRole> list = baseDao.getCriteria(UserBusinessRole.class).add(Restrictions.eq("userId", userId)).list();
        List<RoleDTO> roles = new ArrayList<>();
        for (UserBusinessRole userRole : list) {
            roles.add(new RoleDTO(userRole.getRoleId()));
        }
        return roles;
    }
}
