/*
 * Maintains the tree of archive types: saveArchiveType creates or updates a type,
 * deleteArchiveType removes its row, changeSortNo swaps two types' positions, and
 * getArchiveTypeList returns root types with nested children. Each write is logged through
 * archiveLogService with archive id 0 and the type id as the resource. getMaxSortNo assigns sort
 * numbers per parent.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.constant.ArchiveLogOperateType;
import com.melnelor.pdt.archive.constant.ArchiveLogResourceType;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;
import com.melnelor.pdt.archive.entity.instance.ArchiveTypeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("archiveSettingService")
public class ArchiveSettingServiceImpl implements ArchiveSettingService{
	@Resource
	private HibernateDao baseDao;
    @Resource
    private ArchiveLogService archiveLogService;

	@Override
	public ArchiveType saveArchiveType(Integer id, String name, Integer parentId,Integer numberIndexId,Integer dataModelId,Integer businessFormId,Integer categoryId,Integer sortNo,UserDTO user) {
	    String operateType = ArchiveLogOperateType.新建.toString();
        ArchiveType archiveType = null;
		if(id!=null&&id!=0){
            archiveType = (ArchiveType) baseDao.get(ArchiveTypeEntity.class, id);
            operateType = ArchiveLogOperateType.编辑.toString();
        }else{
            archiveType = new ArchiveTypeEntity();
        }

        archiveType.setName(name);
        archiveType.setParentId(parentId);
        archiveType.setNumberIndexId(numberIndexId);
        archiveType.setDataModelId(dataModelId);
        archiveType.setFormId(businessFormId);
        archiveType.setCategoryId(categoryId);
        archiveType.setDeleted(false);

        // A null or 0 sortNo places the type after its siblings under the same parentId.
        if(sortNo==null||sortNo==0){
            sortNo = getMaxSortNo(parentId)+1;
        }
        archiveType.setSortNo(sortNo);
		baseDao.save(archiveType);

        String content = user.getUserName()+operateType+"了该类型";
        archiveLogService.addArchiveLog(0, operateType,content, archiveType.getId(), ArchiveLogResourceType.档案类型.toString(), user);
		return archiveType;
	}

	@Override
	public List<ArchiveType> getArchiveTypeList() {
		Criteria criteria = baseDao.getCriteria(ArchiveTypeEntity.class);
		// Root types are those with parentId 0 or null. When there are no roots the method returns
		// null rather than an empty list. Roots are not filtered on deleted, but children are.
		criteria.add(Restrictions.or(Restrictions.eq("parentId",0),Restrictions.isNull("parentId")));
        criteria.addOrder(Order.asc("sortNo"));
		List<ArchiveType> root = criteria.list();
		if(root == null || root.size() == 0){
			return null;
		}

		// All non-root types are loaded at once, sorted by sortNo, and fillChildren assigns them
		// to parents in memory, so each child list keeps sortNo order.
		criteria = baseDao.getCriteria(ArchiveTypeEntity.class);
		criteria.add(Restrictions.isNotNull("parentId"));
		criteria.add(Restrictions.ne("parentId", 0));
		criteria.add(Restrictions.eq("deleted", false));
        criteria.addOrder(Order.asc("sortNo"));
        List<ArchiveType> children = criteria.list();
		for(ArchiveType archiveType : root){
			fillChildren(archiveType, children);
		}
		return root;
	}

	@Override
	public ArchiveType deleteArchiveType(Integer id,UserDTO user) {
		ArchiveType archiveType = (ArchiveType) baseDao.get(ArchiveTypeEntity.class, id);
		// The row itself is removed, and the log entry afterwards still reads the name and id from
		// the loaded object.
		baseDao.delete(archiveType);

        String content = user.getUserName()+"删除了类型["+archiveType.getName()+"]";
        archiveLogService.addArchiveLog(0, ArchiveLogOperateType.删除.toString(),content, archiveType.getId(), ArchiveLogResourceType.档案类型.toString(), user);

		return archiveType;
	}

	@Override
	public ArchiveType getArchiveType(Integer id) {
		return (ArchiveType) baseDao.get(ArchiveTypeEntity.class, id);
	}

    @Override
    @Transactional
    public Boolean changeSortNo(Integer sourceId, Integer targetId, UserDTO user) {
        ArchiveType sourceArchiveType = getArchiveType(sourceId);
        ArchiveType targetArchiveType = getArchiveType(targetId);

        Integer tempSortNo = sourceArchiveType.getSortNo();
        sourceArchiveType.setSortNo(targetArchiveType.getSortNo());
        targetArchiveType.setSortNo(tempSortNo);

        baseDao.save(sourceArchiveType);
        baseDao.save(targetArchiveType);

        // Both log entries share this content and differ only in resource id.
        String content = user.getUserName()+ArchiveLogOperateType.编辑.toString()+"了档案类型";
        archiveLogService.addArchiveLog(0, ArchiveLogOperateType.编辑.toString(),content, sourceArchiveType.getId(), ArchiveLogResourceType.档案类型.toString(), user);
        archiveLogService.addArchiveLog(0, ArchiveLogOperateType.编辑.toString(),content, targetArchiveType.getId(), ArchiveLogResourceType.档案类型.toString(), user);

        return true;
    }

    @Override
    public Integer getMaxSortNo(Integer parentId) {
        Object maxSortNo = null;
        // Null and 0 parents are counted separately here, although getArchiveTypeList treats both
        // as roots.
        if(parentId==null){
            maxSortNo = baseDao.max(ArchiveTypeEntity.class, "sortNo", new Criterion[]{Restrictions.isNull("parentId")});
        }else{
            maxSortNo = baseDao.max(ArchiveTypeEntity.class, "sortNo", new Criterion[]{Restrictions.eq("parentId", parentId)});
        }

        return Parse.getInteger(maxSortNo, 0);
    }

    /**
     * Recursively attaches, at any depth, every listed type whose parentId equals this type's id:
     * with root 1, type 5 under 1 and type 9 under 5, root 1 gets [5] and 5 gets [9]. Each visit
     * replaces the children list with a new one.
     */
    private void fillChildren(ArchiveType archiveType, List<ArchiveType> list){
		archiveType.setChildren(new ArrayList<>());
		for(ArchiveType child : list){
			if(Objects.equals(child.getParentId(), archiveType.getId())){
				fillChildren(child, list);
				archiveType.getChildren().add(child);
			}
		}
	}
}
