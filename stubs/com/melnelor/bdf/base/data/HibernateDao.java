// Stand-in for the framework's Hibernate DAO (bean "baseDao"): works on the Hibernate session of the
// current request (open-in-view) or transaction; save and delete commit.
package com.melnelor.bdf.base.data;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("baseDao")
public class HibernateDao {
    @PersistenceContext
    private EntityManager entityManager;

    public Session getSession() {
        return entityManager.unwrap(Session.class);
    }

    public Object get(Class<?> clazz, Integer id) {
        return getSession().get(clazz, id);
    }

    @Transactional
    public void save(Object entity) {
        getSession().saveOrUpdate(entity);
    }

    @Transactional
    public void delete(Object entity) {
        getSession().delete(entity);
    }

    public Criteria getCriteria(Class<?> clazz) {
        return getSession().createCriteria(clazz);
    }

    public Object max(Class<?> clazz, String property, Criterion[] criterions) {
        Criteria criteria = getCriteria(clazz);
        for (Criterion criterion : criterions) {
            criteria.add(criterion);
        }
        return criteria.setProjection(Projections.max(property)).uniqueResult();
    }
}
