/*
 * Manages archive records and the business form used to edit them. The write methods persist
 * through baseDao and log through archiveLogService. Deleting sets the record's state to -1 and
 * removes its category versions; creating can add one category version. getArchiveFormDetail finds
 * the archive's type and form, then fills the form's data bindings in place with values, per-role
 * rights and dictionaries. saveForm writes edited values back through an ArchiveDataEngine and
 * then sets the archive's state to 0.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.assembler.VoPoDataDictionaryAssembler;
import com.melnelor.dcc.dictionary.service.DictionaryService;
import com.melnelor.dcc.form.Form;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDetailDTO;
import com.melnelor.dcc.form.entity.model.FormEntity;
import com.melnelor.dcc.form.pubService.FormPubService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.setting.helper.PrivilegeDescriptorContainer;
import com.melnelor.dcc.setting.service.PrivilegeDescriptorService;
import com.melnelor.pdt.archive.constant.ArchiveLogOperateType;
import com.melnelor.pdt.archive.constant.ArchiveLogResourceType;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfo;
import com.melnelor.pdt.archive.entity.instance.ArchiveInfoEntity;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;
import com.melnelor.pdt.archive.helper.ArchiveDataEngine;
import com.melnelor.pdt.archive.helper.IArchiveDataEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("archiveService")
public class ArchiveServiceImpl implements ArchiveService {
	@Resource
	private HibernateDao baseDao;
    @Resource
    private ORUPAdapter orupAdapter;
    @Resource
    DictionaryService dictionaryService;
	@Resource
	private FormPubService formPubService;
    @Resource
    private PrivilegeDescriptorService privilegeDescriptorService;
    @Resource
    private ArchiveSettingService archiveSettingService;
    @Resource
    private ArchiveLogService archiveLogService;
    @Resource
    private ArchiveMaterialService archiveMaterialService;
    @Resource
    private DataModelService dataModelService;

	@Override
	public ArchiveInfo createArchive(Integer archiveTypeId, Integer sortNo,Boolean initCategory, UserDTO user) {
		ArchiveInfo archiveInfo = new ArchiveInfoEntity();
		archiveInfo.setCreateTime(new Date());
		archiveInfo.setArchiveTypeId(archiveTypeId);
        archiveInfo.setCreateUserId(user.getId());
        archiveInfo.setCreateUserName(user.getUserName());
        archiveInfo.setState(-1);

        // A null or 0 sortNo places the archive after the others of its type: with a current
        // maximum of 7 the new archive gets 8.
        if(sortNo==null||sortNo==0){
            sortNo = getMaxSortNo(archiveTypeId)+1;
        }
        archiveInfo.setSortNo(sortNo);
		baseDao.save(archiveInfo);

        if(initCategory){
            //初始化档案分类卷.
            ArchiveType archiveType = archiveSettingService.getArchiveType(archiveInfo.getArchiveTypeId());
            archiveMaterialService.createCategoryVersion(archiveInfo.getId(),"",archiveType.getCategoryId(),null,user);
        }

        archiveLogService.addArchiveLog(archiveInfo.getId(), ArchiveLogOperateType.新建.toString(),"", archiveInfo.getId(), ArchiveLogResourceType.档案.toString(), user);
		return archiveInfo;
	}

    @Override
    public Integer getMaxSortNo(Integer archiveTypeId) {
        // The maximum is taken only over archives with the same archiveTypeId, and
        // Parse.getInteger is given 0 as its default, so with that default the first archive of a
        // type gets sortNo 1 in createArchive.
        Object maxSortNo = baseDao.max(ArchiveInfoEntity.class, "sortNo", new Criterion[]{Restrictions.eq("archiveTypeId", archiveTypeId)});
        return Parse.getInteger(maxSortNo, 0);
    }

    @Override
    @Transactional
    public Boolean changeSortNo(Integer sourceId,Integer targetId,UserDTO user){
        // Swaps the two sortNo values, e.g. source 3 and target 5 become 5 and 3; @Transactional
        // keeps both saves and both log entries in one transaction.
        ArchiveInfo sourceArchiveInfo = getArchiveInfo(sourceId);
        ArchiveInfo targetArchiveInfo = getArchiveInfo(targetId);

        Integer tempSortNo = sourceArchiveInfo.getSortNo();
        sourceArchiveInfo.setSortNo(targetArchiveInfo.getSortNo());
        targetArchiveInfo.setSortNo(tempSortNo);

        baseDao.save(sourceArchiveInfo);
        baseDao.save(targetArchiveInfo);

        archiveLogService.addArchiveLog(sourceArchiveInfo.getId(), ArchiveLogOperateType.编辑.toString(),"", sourceArchiveInfo.getId(), ArchiveLogResourceType.档案.toString(), user);
        archiveLogService.addArchiveLog(targetArchiveInfo.getId(), ArchiveLogOperateType.编辑.toString(),"", targetArchiveInfo.getId(), ArchiveLogResourceType.档案.toString(), user);

        return true;
    }

	@Override
	public ArchiveInfo getArchive(Integer id,Boolean loadChildren){
		// loadChildren is unboxed, so null fails; when true the category versions are loaded with
		// their own children as well.
		ArchiveInfo archiveInfo = (ArchiveInfo) baseDao.get(ArchiveInfoEntity.class, id);
        if(loadChildren){
		    archiveInfo.setChildren(getCategoryVersionListByArchiveId(id,loadChildren));
        }
        return archiveInfo;
	}

    @Override
    public List<ArchiveCategoryVersion> getCategoryVersionListByArchiveId(Integer archiveId, Boolean loadChildren) {
        // Fetches the archive's versions, then reloads each one by id through getCategoryVersion
        // so its children follow loadChildren; the result keeps the order returned by
        // getArchiveCategoryVersion.
        List<ArchiveCategoryVersion> result=new ArrayList<>();
        List<ArchiveCategoryVersion> versionList = archiveMaterialService.getArchiveCategoryVersion(archiveId);
        for(ArchiveCategoryVersion version:versionList){
            result.add(archiveMaterialService.getCategoryVersion(version.getId(),loadChildren));
        }
        return result;
    }

    @Override
	public ArchiveInfo deleteArchive(Integer id,UserDTO user){
		// The archive row is kept and only marked; its category versions are then removed one by
		// one through archiveMaterialService.
		ArchiveInfo archiveInfo = getArchiveInfo(id);
        //删除档案.
        deleteArchiveWithLog(archiveInfo,user);

        List<ArchiveCategoryVersion> versionList = archiveMaterialService.getArchiveCategoryVersion(id);
        for(ArchiveCategoryVersion version:versionList){
            archiveMaterialService.deleteCategoryVersion(version.getId(),user);
        }

		return archiveInfo;
	}

    /**
     * Logs a 删除 entry that uses the archive's id both as archive id and as resource id.
     */
    public ArchiveInfo deleteArchiveWithLog(ArchiveInfo archiveInfo,UserDTO user){
        //把档案信息状态设为删除.
        archiveInfo.setState(-1);
        baseDao.save(archiveInfo);
        archiveLogService.addArchiveLog(archiveInfo.getId(), ArchiveLogOperateType.删除.toString(),"", archiveInfo.getId(), ArchiveLogResourceType.档案.toString(), user);
        return archiveInfo;
    }

	@Override
	public Map<String, Object> getArchiveFormDetail(Integer archiveInfoId, Boolean readOnly,
			UserDTO user) throws Exception{
		// The map holds "data" (binding id to value), "rights" (binding id to an operation string
		// or a per-detail map), "dataSource" (dictionaries by data-source string) and "controls"
		// (the binding DTOs themselves).
		Map<String, Object> result = new HashMap<>();
		ArchiveInfo archiveInfo = getArchiveInfo(archiveInfoId);
        ArchiveType archiveType = archiveSettingService.getArchiveType(archiveInfo.getArchiveTypeId());
		FormDTO form = formPubService.getFormDTO(archiveType.getFormId());
		List<RoleDTO> roleList = orupAdapter.listBusinessRoleByUser(user.getId());
		// A null role list is treated as no roles, so rights are looked up with an empty role id
		// list.
		List<Integer> roleIdList = new ArrayList<>();
		if (roleList != null) {
			for (RoleDTO role : roleList) {
				roleIdList.add(role.getId());
			}
		}
		List<FormDataBindingDTO> formDataBindingDTOS = formPubService.listFormDataBinding(form.getId(),
				form.getActiverevisionId());
		// Must run before loadFormData and loadFormRight, because both read
		// getFormDataBindingDetailDTOS on bindings with an empty dataObjectDetail, and only this
		// step fills those lists. loadFormData also calls setData on each binding, so "controls"
		// carries the loaded values too.
		loadFormDataBindingDetail(formDataBindingDTOS);
		result.put("data", loadFormData(archiveInfoId, formDataBindingDTOS));
		result.put("rights", loadFormRight(archiveInfoId, form, roleIdList, formDataBindingDTOS));
		result.put("dataSource", loadFormDataBindingDataSource(formDataBindingDTOS));
        result.put("controls",formDataBindingDTOS);
		return result;
	}

	@Override
	public ArchiveInfo getArchiveInfo(Integer archiveId) {
		return (ArchiveInfo) baseDao.get(ArchiveInfoEntity.class, archiveId);
	}

	@Override
	public ArchiveType getArchiveTypeByArchiveId(Integer archiveId) {
		ArchiveInfo archiveInfo = (ArchiveInfo) baseDao.get(ArchiveInfoEntity.class, archiveId);
		return archiveSettingService.getArchiveType(archiveInfo.getArchiveTypeId());
	}

	/**
	 * Logs the error and throws it on if lazyInit throws, so callers see the real error.
	 */
	public IArchiveDataEngine getArchiveDataEngine(Integer archiveInfoId) {
		try{
			IArchiveDataEngine dataEngine = new ArchiveDataEngine();
			dataEngine.lazyInit(archiveInfoId);
			return dataEngine;
		}catch(Exception ex){
			Loggers.error(ex);
			throw ex;
		}
	}

	@Override
    public Boolean saveForm(Integer archiveInfoId,String data,UserDTO user) throws Exception {
        IArchiveDataEngine dataEngine = getArchiveDataEngine(archiveInfoId);
        // data must be a JSON array of binding objects. For an entry like
        // {"dataObject":"a","dataObjectDetail":"b","value":1} the engine gets setValue("a","b",1).
        // Entries with a non-empty formDataBindingDetailDTOS array are skipped, so detail rows are
        // not written. saveData runs once, after all entries are applied.
        JSONArray jsonArr = new JSONArray(data);
        for(int i=0;i<jsonArr.length();i++){
            JSONObject jsonObj= jsonArr.optJSONObject(i);
            JSONArray subJsonArr = jsonObj.optJSONArray("formDataBindingDetailDTOS");
            if(subJsonArr==null||subJsonArr.length()==0) {
                String objectName = jsonObj.optString("dataObject");
                String objectDetail = jsonObj.optString("dataObjectDetail");
                Object value = jsonObj.opt("value");
                dataEngine.setValue(objectName, objectDetail, value);
            }
        }
        dataEngine.saveData();

        // Only after saveData returns does the archive's state become 0 and an 编辑 entry get
        // logged.
        ArchiveInfo archiveInfo = getArchiveInfo(archiveInfoId);
        archiveInfo.setState(0);
        baseDao.save(archiveInfo);

        archiveLogService.addArchiveLog(archiveInfoId, ArchiveLogOperateType.编辑.toString(),"", archiveInfoId, ArchiveLogResourceType.档案.toString(), user);
        return true;
	}

	private Object loadFormData(Integer archiveInfoId, List<FormDataBindingDTO> formDataBindingDTOS) throws Exception{
		// An absent or empty binding list yields an empty map without reading the form.
		Map<Integer,Object> datas = new HashMap<>();
		if(formDataBindingDTOS == null || formDataBindingDTOS.size() == 0){
			return datas;
		}
		// The first binding's form id decides the form, and so the data model, for every binding.
		// initModel runs before lazyInit so the model is set before the archive's data is loaded.
		Integer formId = formDataBindingDTOS.get(0).getFormId();
		Form form = (Form) baseDao.get(FormEntity.class, formId);
		IArchiveDataEngine dataEngine = new ArchiveDataEngine();
		DataModel dataModel = dataModelService.getDataModel(form.getDataModelId(), true, true, true);
		dataEngine.initModel(dataModel);
		dataEngine.lazyInit(archiveInfoId);

		for(FormDataBindingDTO bindingDTO : formDataBindingDTOS){
			// Bindings with a dataObjectDetail get a single value; the others stand for detail
			// rows and get a list of row maps.
			if(!StringUtil.isEmpty(bindingDTO.getDataObjectDetail())){
				Object value = dataEngine.getValue(bindingDTO.getDataObject(), bindingDTO.getDataObjectDetail());
				bindingDTO.setData(value);
				datas.put(bindingDTO.getId(), value);
			}else{
                // loadDetailData is called twice, so the list set on the binding and the one in
                // the returned map are separate lists built from the same entities.
                bindingDTO.setData(loadDetailData(bindingDTO,dataEngine));
				datas.put(bindingDTO.getId(),loadDetailData(bindingDTO,dataEngine));
			}
		}

		return datas;
	}

	private List<Map> loadDetailData(FormDataBindingDTO bindingDTO,DataEngine engine){
	    // Builds one map per entity in the binding's data object, keyed by detail id: two entities
	    // and three detail columns give two maps of three entries each.
	    DataEntitySet entitySet= engine.getDataEntitySet(bindingDTO.getDataObject());

	    List<Map> list = new ArrayList<>();

	    for(DataEntity entity:entitySet.getDataEntities()){
	        Map<Integer, Object> detailData = new HashMap<>();
	        for(FormDataBindingDetailDTO detailDTO:bindingDTO.getFormDataBindingDetailDTOS()){
                Object value = entity.getValue(detailDTO.getBusinessDataObjectDetail());
                detailData.put(detailDTO.getId(), value);
            }
	        list.add(detailData);
        }
	    return list;
    }

	private void loadFormDataBindingDetail(List<FormDataBindingDTO> formDataBindingDTOS){
	    for(FormDataBindingDTO formDataBindingDTO:formDataBindingDTOS){
	        // Only bindings without a dataObjectDetail get their detail list from formPubService;
	        // the others keep whatever list they had.
	        if(StringUtil.isEmpty(formDataBindingDTO.getDataObjectDetail())){
	            formDataBindingDTO.setFormDataBindingDetailDTOS(formPubService.listFormDataBindingDetail(formDataBindingDTO.getId()));
            }
        }
    }

	private Object loadFormRight(Integer archiveInfoId,FormDTO form,List<Integer> roleIdList,List<FormDataBindingDTO> formDataBindingDTOS){
		ArchiveInfo archiveInfo = getArchiveInfo(archiveInfoId);
		// The container is named after archive type, form and active revision: type 4, form 12,
		// revision 3 gives "B:4|F:12|R:3".
		String privilegeName = String.format("B:%s|F:%s|R:%s", archiveInfo.getArchiveTypeId(), form.getId(),form.getActiverevisionId());
		PrivilegeDescriptorContainer container = privilegeDescriptorService.getPrivilegeDescriptorContainer(privilegeName);
		List<String> resourceStateList = new ArrayList<String>();
		Map<Integer, Object> rights = new HashMap<>();
		for(FormDataBindingDTO bindingDTO : formDataBindingDTOS){
			if(!StringUtil.isEmpty(bindingDTO.getDataObjectDetail())){
				// A field is checked against "all" and "p_<binding id>"; a detail column adds
				// "c_<detail id>", so its right can differ from the rest of its binding. The
				// resource state list stays empty.
				List<String> resourceList = new ArrayList<String>();
				resourceList.add("all");
				resourceList.add("p_" + bindingDTO.getId());
				String right = container.getOperate(resourceList, roleIdList, resourceStateList);
				rights.put(bindingDTO.getId(), right);
			}else{
				Map<Integer, Object> detailRight = new HashMap<>();
				for(FormDataBindingDetailDTO detailDTO : bindingDTO.getFormDataBindingDetailDTOS()){
					List<String> resourceList = new ArrayList<String>();
					resourceList.add("all");
					resourceList.add("p_" + bindingDTO.getId());
					resourceList.add("c_" + detailDTO.getId());
					String right = container.getOperate(resourceList, roleIdList, resourceStateList);
					detailRight.put(detailDTO.getId(), right);
				}
				rights.put(bindingDTO.getId(), detailRight);
			}
		}
		return rights;
	}

	private Object loadFormDataBindingDataSource(List<FormDataBindingDTO> formDataBindingDTOS){
		Map<String, Object> result = new HashMap<>();
		for(FormDataBindingDTO bindingDTO : formDataBindingDTOS){
			// Each distinct non-empty data-source string is loaded once, however many bindings
			// share it, and the result is keyed by the whole string.
			if(StringUtil.isNotEmpty(bindingDTO.getControlDataSource()) && !result.containsKey(bindingDTO.getControlDataSource())){
				result.put(bindingDTO.getControlDataSource(), getDictionary(bindingDTO.getControlDataSource()));
			}
		}
		return result;
	}

	private Object getDictionary(String controlDataSource){
		// The pipe is escaped because split takes a regular expression. Only the part before the
		// first pipe is used as the dictionary id, so "15|x" loads dictionary 15; the id is parsed
		// with 0 as its default.
		String[] ids = controlDataSource.split("\\|");
		String id = ids[0];
		DataDictionary dic = dictionaryService.getDataDictionary(Parse.getInt(id, 0));
		return VoPoDataDictionaryAssembler.po2vo(dic);
	}
}
