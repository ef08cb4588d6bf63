// Stand-in for the platform's public form service: reads form_entity, form_data_binding and
// form_data_binding_detail.
package com.melnelor.dcc.form.pubService;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDetailDTO;
import com.melnelor.dcc.form.entity.model.FormEntity;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@SuppressWarnings("unchecked")
@Service
public class FormPubService {
    @Resource
    private HibernateDao baseDao;

    public FormDTO getFormDTO(Integer formId) {
        FormEntity form = (FormEntity) baseDao.get(FormEntity.class, formId);
        return new FormDTO(form.getId(), form.getActiverevisionId());
    }

    public List<FormDataBindingDTO> listFormDataBinding(Integer formId, Integer revisionId) {
        return baseDao.getCriteria(FormDataBindingDTO.class).add(Restrictions.eq("formId", formId))
                .add(Restrictions.eq("revisionId", revisionId)).addOrder(Order.asc("id")).list();
    }

    public List<FormDataBindingDetailDTO> listFormDataBindingDetail(Integer bindingId) {
        return baseDao.getCriteria(FormDataBindingDetailDTO.class).add(Restrictions.eq("bindingId", bindingId))
                .addOrder(Order.asc("id")).list();
    }
}
