/*
 * Exposes the archive module over HTTP: archive types, archives and their forms, material category
 * versions, directories, and the files inside them. Each handler binds its request parameters and
 * delegates to one of three injected services. Results are mostly turned into DTOs by
 * ArchiveDTOConverter and wrapped by the inherited success or fail helpers. Handlers that change
 * data, and some reads, pass along the user resolved by getUser(request). Downloads skip the
 * string result and write bytes to the response. Batch downloads go in three steps: a service
 * collects the content under a temporary path, the response headers are set, then flushZipFile
 * zips that path and streams the archive.
 */
package com.melnelor.pdt.archive.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.file.ZipUtil;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.dto.ArchiveCategoryVersionDTO;
import com.melnelor.pdt.archive.dto.ArchiveDTOConverter;
import com.melnelor.pdt.archive.dto.ArchiveDirectoryDTO;
import com.melnelor.pdt.archive.dto.ArchiveInfoDTO;
import com.melnelor.pdt.archive.dto.ArchiveTypeDTO;
import com.melnelor.pdt.archive.entity.instance.ArchiveCategoryVersion;
import com.melnelor.pdt.archive.entity.instance.ArchiveFile;
import com.melnelor.pdt.archive.entity.instance.ArchiveType;
import com.melnelor.pdt.archive.service.ArchiveMaterialService;
import com.melnelor.pdt.archive.service.ArchiveService;
import com.melnelor.pdt.archive.service.ArchiveSettingService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 档案管理
 */
@Api(tags="PDT-档案管理")
@Controller
@RequestMapping("pdt/archive/v1")
public class ArchiveController extends LoggedinController{

    /**
     * Settings for archives, such as archive types and their sort order, are handled by this
     * service. It also serves the archive-type list read by getArchiveTypeList.
     */
    @Resource
    private ArchiveService archiveService;
    /**
     * The type endpoints use this service for every save, delete, list and sort call. No other
     * endpoint group calls it.
     */
    @Resource
    private ArchiveSettingService archiveSettingService;
    /**
     * Category versions, directories, file upload and download, and the temp-folder batch exports
     * are all handled through this service.
     */
    @Resource
    private ArchiveMaterialService archiveMaterialService;

    // ================================== 档案类型 start ======================================
    @ResponseBody
    @ApiOperation(value = "保存：档案类型", notes = "保存档案类型", response = ArchiveTypeDTO.class)
    @RequestMapping(value = "type/save", method = RequestMethod.POST)
    public String saveArchiveType(
            @ApiParam(value = "id", required = false) @RequestParam(required = false) Integer id,
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "父ID", required = false) @RequestParam(required = false) Integer parentId,
            @ApiParam(value = "文号Id", required = true) @RequestParam(required = true) Integer numberIndexId,
            @ApiParam(value = "业务数据包Id", required = true) @RequestParam(required = true) Integer dataModelId,
            @ApiParam(value = "业务表单Id", required = true) @RequestParam(required = true) Integer formId,
            @ApiParam(value = "业务材料Id", required = false) @RequestParam(required = false) Integer categoryId,
            @ApiParam(value = "排序", required = false) @RequestParam(required = false) Integer sortNo,
            HttpServletRequest request, HttpServletResponse response){
        // Every bound value, including the optional nulls, goes to the service unchanged along
        // with the current user. This includes id, parentId, categoryId and sortNo. The saved
        // entity it returns is converted to a DTO, so the response echoes what was stored.
        ArchiveType archiveType = archiveSettingService.saveArchiveType(id,name,parentId,numberIndexId,dataModelId,formId,categoryId,sortNo,this.getUser(request));
        return this.success(ArchiveDTOConverter.toDTO(archiveType));
    }

    /**
     * The deleted type returned by the service is converted and sent back, so the caller receives
     * that entity as it was returned from the delete call.
     */
    @ResponseBody
    @ApiOperation(value = "删除：档案类型", notes = "删除档案类型", response = ArchiveTypeDTO.class)
    @RequestMapping(value = "type/{id}/delete", method = RequestMethod.POST)
    public String deleteArchiveType(
            @ApiParam(value = "id", required = true) @PathVariable(required = true) Integer id,
            HttpServletRequest request, HttpServletResponse response){
        ArchiveType archiveType = archiveSettingService.deleteArchiveType( id,this.getUser(request));
        return this.success(ArchiveDTOConverter.toDTO(archiveType));
    }

    /**
     * This read does not call getUser, so it passes no user to the service. The whole list is
     * converted in one call to the list overload of toDTO.
     */
    @ResponseBody
    @ApiOperation(value = "获取：档案类型", notes = "获取档案类型", response = ArchiveTypeDTO.class)
    @RequestMapping(value = "type/list", method = RequestMethod.GET)
    public String getArchiveTypeList(
            HttpServletRequest request, HttpServletResponse response){
        List<ArchiveType> archiveTypeList = archiveSettingService.getArchiveTypeList();
        return this.success(ArchiveDTOConverter.toDTO(archiveTypeList));
    }

    /**
     * Both ids are required. The service's result is returned as it is, without passing through
     * ArchiveDTOConverter.
     */
    @ResponseBody
    @ApiOperation(value = "交换：档案类型排序", notes = "交换：档案类型排序", response = Boolean.class)
    @RequestMapping(value = "type/sortno/change", method = RequestMethod.POST)
    public String changeArchiveTypeSortNo(
            @ApiParam(value = "sourceId", required = true) @RequestParam(required = true) Integer sourceId,
            @ApiParam(value = "targetId", required = true) @RequestParam(required = true) Integer targetId,
            HttpServletRequest request, HttpServletResponse response){
        return this.success(archiveSettingService.changeSortNo(sourceId,targetId,this.getUser(request)));
    }

    /**
     * The next free sort number is one past the current maximum under the given parent. For
     * example, if the service reports a maximum of 4, the response carries 5.
     */
    @ResponseBody
    @ApiOperation(value = "获取：档案类型下一排序", notes = "获取：档案类型下一排序", response = Integer.class)
    @RequestMapping(value = "type/sortno/next", method = RequestMethod.GET)
    public String getArchiveTypeNextSortNo(
            @ApiParam(value = "父Id", required = true) @RequestParam(required = true) Integer parentId,
            HttpServletRequest request, HttpServletResponse response){
        return this.success(archiveSettingService.getMaxSortNo(parentId)+1);
    }
    // ==================================================档案类型end ============================================

    // ===========================================档案 start==========================================
    @ResponseBody
    @ApiOperation(value = "创建：档案", notes = "创建档案", response = ArchiveInfoDTO.class)
    @RequestMapping(value = "archive/save", method = RequestMethod.POST)
    public String createArchive(
            @ApiParam(value = "档案类型Id", required = true) @RequestParam(required = true) Integer archiveTypeId,
            @ApiParam(value = "初始化材料袋", required = false) @RequestParam(required = false) Boolean initCategory,
            @ApiParam(value = "档案类型Id", required = false) @RequestParam(required = false) Integer sortNo,
            HttpServletRequest request, HttpServletResponse response){
        // A missing initCategory flag becomes false, so the service always gets a non-null
        // Boolean.
        if(initCategory==null){
            initCategory = false;
        }
        // Order matters here: sortNo is passed before the flag, matching the service's parameter
        // order. The created archive comes back as a DTO.
        return this.success(ArchiveDTOConverter.toDTO(archiveService.createArchive(archiveTypeId,sortNo,initCategory,this.getUser(request))));
    }

    /**
     * targetId is optional, unlike the type and category swap endpoints, so the service may be
     * called with a null target.
     */
    @ResponseBody
    @ApiOperation(value = "交换：档案排序", notes = "交换：档案排序", response = ArchiveInfoDTO.class)
    @RequestMapping(value = "archive/sortno/change", method = RequestMethod.POST)
    public String changeArchiveSortNo(
            @ApiParam(value = "源Id", required = true) @RequestParam(required = true) Integer sourceId,
            @ApiParam(value = "目标Id", required = false) @RequestParam(required = false) Integer targetId,
            HttpServletRequest request, HttpServletResponse response){
        return this.success(archiveService.changeSortNo(sourceId,targetId,this.getUser(request)));
    }

    /**
     * This works the same way as the type endpoint, but the maximum is scoped by archive type. If
     * the current maximum is 0, the response is 1.
     */
    @ResponseBody
    @ApiOperation(value = "获取：档案下一个排序", notes = "获取：档案下一个排序", response = ArchiveInfoDTO.class)
    @RequestMapping(value = "archive/sortno/next", method = RequestMethod.GET)
    public String getArchiveNextSortNo(
            @ApiParam(value = "档案类型Id", required = true) @RequestParam(required = true) Integer archiveTypeId,
            HttpServletRequest request, HttpServletResponse response){
        return this.success(archiveService.getMaxSortNo(archiveTypeId)+1);
    }

    /**
     * A missing loadChildren defaults to false. The service then returns the archive on its own
     * rather than with its material versions, as the parameter description says.
     */
    @ResponseBody
    @ApiOperation(value = "获取：档案", notes = "获取档案", response = ArchiveInfoDTO.class)
    @RequestMapping(value = "archive/{archiveId}", method = RequestMethod.GET)
    public String getArchive(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "是否获取档案材料版本", required = false) @RequestParam(required = false)Boolean loadChildren,
            HttpServletRequest request, HttpServletResponse response){
        if(loadChildren==null){
            loadChildren = false;
        }
        return this.success(ArchiveDTOConverter.toDTO(archiveService.getArchive(archiveId,loadChildren)));
    }

    /**
     * The service may throw a checked exception, which this method declares and lets propagate, so
     * a failed delete never reaches the success wrapper.
     */
    @ResponseBody
    @ApiOperation(value = "删除：档案", notes = "删除档案", response = ArchiveInfoDTO.class)
    @RequestMapping(value = "archive/{archiveId}/delete", method = RequestMethod.POST)
    public String deleteArchive(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        return this.success(ArchiveDTOConverter.toDTO(archiveService.deleteArchive(archiveId,this.getUser(request))));
    }

    /**
     * readOnly is required, so the service always gets a definite value. The form detail goes out
     * without DTO conversion.
     */
    @ResponseBody
    @ApiOperation(value = "获取：表单", notes = "获取：表单", response = Result.class)
    @RequestMapping(value = "archive/{archiveId}/form", method = RequestMethod.GET)
    public String getFormDefine(
            @ApiParam(value = "档案信息Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "是否只读", required = true) @RequestParam(required = true) Boolean readOnly,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        return this.success(archiveService.getArchiveFormDetail(archiveId,readOnly,getUser(request)));
    }

    /**
     * The request body arrives as a raw String, is not parsed here, and is handed to the service
     * as it is, together with the archive id and the current user.
     */
    @ResponseBody
    @ApiOperation(value = "保存：表单", notes = "保存：表单", response = Result.class)
    @RequestMapping(value = "archive/{archiveId}/form/save", method = RequestMethod.POST)
    public String saveForm(
            @ApiParam(value = "档案信息Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "数据", required = true) @RequestBody(required = true) String data,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        return this.success(archiveService.saveForm(archiveId, data, getUser(request)));
    }

    // =============================================== 档案材料版本 ===========================================

    @ResponseBody
    @ApiOperation(value = "创建：档案材料版本", notes = "创建：档案材料版本", response = ArchiveCategoryVersionDTO.class)
    @RequestMapping(value = "archive/{archiveId}/category/save", method = RequestMethod.POST)
    public String createCategoryVersion(
            @ApiParam(value = "档案信息Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "顺序", required = false) @RequestParam(required = false) Integer sortNo,
            @ApiParam(value = "初始化目录", required = false) @RequestParam(required = false) Boolean initDir,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The user is resolved once and reused in whichever branch runs below.
        UserDTO userDTO = getUser(request);
        // A missing initDir is read as false, which selects the branch that passes no category id.
        if(initDir==null){
            initDir = false;
        }
        ArchiveCategoryVersion archiveCategoryVersion = null;
        // With initDir false, the category id passed is null. With initDir true, the id comes from
        // the archive's type. For example, if archive 7's type has categoryId 3, the service
        // receives 3 for archive 7.
        if(!initDir){
            archiveCategoryVersion = archiveMaterialService.createCategoryVersion(archiveId,name,null,sortNo,userDTO);
        }else{
            // In this branch the archive type must be found. getCategoryId is called on the result
            // with no null check.
            ArchiveType archiveType = archiveService.getArchiveTypeByArchiveId(archiveId);
            archiveCategoryVersion = archiveMaterialService.createCategoryVersion(archiveId,name,archiveType.getCategoryId(),sortNo,userDTO);
        }
        return this.success(ArchiveDTOConverter.toDTO(archiveCategoryVersion));
    }

    @ResponseBody
    @ApiOperation(value = "获取：档案材料版本", notes = "获取：档案材料版本", response = ArchiveCategoryVersionDTO.class)
    @RequestMapping(value = "archive/{archiveId}/category/{categoryVersionId}", method = RequestMethod.GET)
    public String getCategoryVersion(
            @ApiParam(value = "档案Id", required = false) @PathVariable(required = false) Integer archiveId,
            @ApiParam(value = "材料袋Id", required = true) @PathVariable(required = true) Integer categoryVersionId,
            @ApiParam(value = "初始化目录", required = false) @RequestParam(required = false) Boolean loadChildren,
            HttpServletRequest request, HttpServletResponse response){
        // When loadChildren is omitted it defaults to false, so the version is returned without
        // nested content unless the client asks for it.
        if(loadChildren==null){
            loadChildren = false;
        }
        return this.success(ArchiveDTOConverter.toDTO(archiveMaterialService.getCategoryVersion(categoryVersionId,loadChildren)));
    }

    @ResponseBody
    @ApiOperation(value = "删除：档案材料版本", notes = "删除档案材料版本,递归删除目录和文件", response = ArchiveCategoryVersionDTO.class)
    @RequestMapping(value = "archive/{archiveId}/category/{categoryVersionId}/delete", method = RequestMethod.POST)
    public String deleteCategoryVersion(@ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "材料袋Id", required = true) @PathVariable(required = true) Integer categoryVersionId,
            HttpServletRequest request, HttpServletResponse response){
        // The service receives only the category version id and the user. According to the
        // operation notes, it removes the version's directories and files recursively.
        UserDTO userDTO = getUser(request);
        return this.success(ArchiveDTOConverter.toDTO(archiveMaterialService.deleteCategoryVersion(categoryVersionId, userDTO)));
    }

    @ResponseBody
    @ApiOperation(value = "获取：档案材料袋列表", notes = "获取档案材料袋列表", response = ArchiveCategoryVersionDTO.class)
    @RequestMapping(value = "archive/{archiveId}/category", method = RequestMethod.GET)
    public String getArchiveCategoryList(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "是否获取档案材料版本", required = false) @RequestParam(required = false)Boolean loadChildren,
            HttpServletRequest request, HttpServletResponse response){
        // Omitting loadChildren gives false, so the archive's version list is returned without
        // nested content.
        if(loadChildren==null){
            loadChildren = false;
        }
        return this.success(ArchiveDTOConverter.toDTO(archiveService.getCategoryVersionListByArchiveId(archiveId,loadChildren)));
    }

    /**
     * The directory id is forwarded alone, and the service's result goes into the response without
     * DTO conversion.
     */
    @ResponseBody
    @ApiOperation(value = "获取：根据目录Id获取父目录详情", notes = "根据目录Id获取父目录详情", response = ArchiveDirectoryDTO.class)
    @RequestMapping(value = "archive/category/directory/{directoryId}", method = RequestMethod.GET)
    public String getParentNodeInfo(
            @ApiParam(value = "目录Id", required = true) @PathVariable(required = true)Integer directoryId,
            HttpServletRequest request, HttpServletResponse response){
        // This only reads. It returns the details of the parent node of directoryId and changes
        // nothing.
        return this.success(archiveMaterialService.getParentNodeInfo(directoryId));
    }

    @ResponseBody
    @ApiOperation(value = "添加：档案目录", notes = "添加：档案目录", response = ArchiveDirectoryDTO.class)
    @RequestMapping(value = "archive/{archiveId}/category/{categoryVersionId}/directory/save", method = RequestMethod.POST)
    public String saveArchiveDirectory(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "档案材料版本Id", required = true) @PathVariable(required = true) Integer categoryVersionId,
            @ApiParam(value = "名称", required = true) @RequestParam(required = true)String name,
            @ApiParam(value = "档案目录Id", required = false) @RequestParam(required = false)Integer directoryId,
            @ApiParam(value = "父目录Id", required = false) @RequestParam(required = false)Integer parentId,
            @ApiParam(value = "排序", required = false) @RequestParam(required = false)Integer sortNo,
            @ApiParam(value = "是否必须", required = false) @RequestParam(required = false)Boolean required,
            HttpServletRequest request, HttpServletResponse response){
        // The user is fetched before the defaults are applied. It is passed last to the service.
        UserDTO userDTO = getUser(request);
        // A missing required flag is stored as false, so a directory is optional unless the client
        // explicitly marks it required.
        if(required == null){
            required = false;
        }
        // Note the argument order: directoryId comes first, then archiveId, categoryVersionId,
        // parentId, sortNo, required, name and the user. This differs from the order of the
        // request parameters. Both directoryId and parentId may be null.
        return this.success(ArchiveDTOConverter.toDTO(archiveMaterialService.saveArchiveDirectory(directoryId,archiveId,categoryVersionId,parentId,sortNo,required,name,userDTO)));
    }

    @ResponseBody
    @ApiOperation(value = "删除：档案目录", notes = "删除档案目录,递归删除子目录和文件", response = ArchiveDirectoryDTO.class)
    @RequestMapping(value = "archive/category/directory/{directoryId}/delete", method = RequestMethod.POST)
    public String deleteArchiveDirectory(@ApiParam(value = "档案目录Id", required = true) @PathVariable(required = true) Integer directoryId,
                                        HttpServletRequest request, HttpServletResponse response){
        // The operation notes say child directories and files are deleted recursively. The
        // service's raw result is returned without DTO conversion.
        UserDTO userDTO = getUser(request);
        return this.success(archiveMaterialService.deleteArchiveDirectory(directoryId, userDTO));
    }

    @ResponseBody
    @ApiOperation(value = "获取：材料袋版本下一个排序", notes = "获取：材料袋版本下一个排序", response = Integer.class)
    @RequestMapping(value = "archive/category/sortno/next", method = RequestMethod.GET)
    public String getCategoryNextSortNo(
            @ApiParam(value = "档案Id", required = true) @RequestParam(required = true) Integer archiveInfoId,
                                        HttpServletRequest request, HttpServletResponse response){
        // The returned user is discarded. Whatever getUser does for the request still happens
        // before the lookup. The result is one past the highest sort number among the archive's
        // category versions, so a maximum of 2 gives 3.
        this.getUser(request);
        return this.success(archiveMaterialService.getMaxSortNo(archiveInfoId)+1);
    }

    @ResponseBody
    @ApiOperation(value = "交换：档案袋版本排序", notes = "交换：档案袋版本排序", response = Integer.class)
    @RequestMapping(value = "archive/category/sortno/change", method = RequestMethod.GET)
    public String changeCategorySortNo(
            @ApiParam(value = "源档案袋版本Id", required = true) @RequestParam(required = true) Integer sourceId,
            @ApiParam(value = "目标档案袋版本Id", required = true) @RequestParam(required = true) Integer targetId,
                                        HttpServletRequest request, HttpServletResponse response){
        // This swap is mapped to GET, while the type and archive swaps use POST, so clients must
        // call it with GET.
        return this.success(archiveMaterialService.changeSortNo(sourceId,targetId,this.getUser(request)));
    }

    @ResponseBody
    @ApiOperation(value = "上传：文件", notes = "上传文件", response = Result.class)
    @RequestMapping(value="/archive/{archiveId}/category/{categoryVersionId}/directory/file", method = RequestMethod.POST)
    public String uploadArchiveFile(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "档案材料版本Id", required = true) @PathVariable(required = true) Integer categoryVersionId,
            @ApiParam(value = "档案目录Id", required = false) @RequestParam(required = false) Integer directoryId,
            @ApiParam(value = "文件", required = true) @RequestParam("file") MultipartFile[] files,
            HttpServletRequest request, HttpServletResponse response){
        // The user is resolved before the file check, so it is looked up even when the request is
        // then rejected.
        UserDTO userDTO = getUser(request);
        // A null or zero-length file array is rejected at once with a fixed message, and the
        // service is never called.
        if(files==null||files.length==0){
            return this.fail(null,"材料为空!");
        }
        // The service reports per-file outcomes in a map. This handler reads only its "fail"
        // entry, which it casts to a list of strings.
        Map<String,Object> result = archiveMaterialService.uploadArchiveFile(archiveId,categoryVersionId,directoryId,files, userDTO);
        List<String> failList = (List<String>)result.get("fail");
        // If even one file fails, the whole map is sent through fail. The client can then see
        // which files failed, plus anything else the map holds. When nothing fails, success is
        // returned with no payload.
        if(failList.size()>0){
            return this.fail(result);
        }else{
            return this.success();
        }
    }

    @ResponseBody
    @ApiOperation(value = "删除：文件", notes = "删除文件", response = Result.class)
    @RequestMapping(value="/archive/category/directory/file/{fileId}/delete", method = RequestMethod.POST)
    public String deleteArchiveFile(
            @ApiParam(value = "文件Id", required = true) @PathVariable(required = true) Integer fileId,
            HttpServletRequest request, HttpServletResponse response){
        UserDTO userDTO = getUser(request);
        return this.success(ArchiveDTOConverter.toDTO(archiveMaterialService.deleteArchiveFile(fileId,userDTO)));
    }

    @ResponseBody
    @ApiOperation(value = "下载：文件", notes = "下载文件", response = Result.class)
    @RequestMapping(value="/archive/category/directory/file/{archiveFileId}", method = RequestMethod.GET)
    public void downloadArchiveFile(
            @ApiParam(value = "文件Id", required = true) @PathVariable(required = true) Integer archiveFileId,
            HttpServletRequest request, HttpServletResponse response){
        // The user is resolved here, before the file lookup, and is later passed to the streaming
        // call.
        UserDTO userDTO = getUser(request);
        ArchiveFile archiveFile = archiveMaterialService.getArchiveFile(archiveFileId);
        // An unknown file id ends the request with no headers and no body written.
        if(archiveFile==null){
            return;
        }
        // Download headers are set from the stored file name before the output stream is opened,
        // because headers cannot be changed once the body starts.
        this.setDownloadContentType(response,archiveFile.getName(),null);
        // The service writes the file straight into the servlet stream. This method then flushes
        // and closes it.
        try {
            ServletOutputStream sos = response.getOutputStream();
            archiveMaterialService.downloadArchiveFile(archiveFileId, sos,userDTO);
            sos.flush();
            sos.close();
        } catch (IOException e) {
            // An IOException during streaming is only logged and not rethrown, so the client may
            // get a partial body and no error status.
            Loggers.error(e);
        }
    }

    @ResponseBody
    @ApiOperation(value = "上传：压缩包", notes = "上传压缩包", response = Result.class)
    @RequestMapping(value="/archive/{archiveId}/category/{categoryVersionId}/directory/file/zip", method = RequestMethod.POST)
    public String uploadZipFile(
            @ApiParam(value = "档案Id", required = true) @PathVariable(required = true) Integer archiveId,
            @ApiParam(value = "档案材料版本Id", required = true) @PathVariable(required = true) Integer categoryVersionId,
            @ApiParam(value = "档案目录Id", required = false) @RequestParam(required = false) Integer directoryId,
            @ApiParam(value = "压缩包文件", required = true) @RequestParam(required = true) MultipartFile file,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The upload's input stream and original file name are passed to the service instead of
        // the MultipartFile. The sixth argument is always null from this endpoint.
        UserDTO userDTO = getUser(request);
        InputStream stream = file.getInputStream();
        String fileName = file.getOriginalFilename();
        return this.success(ArchiveDTOConverter.toDTO(archiveMaterialService.uploadZipFile(stream,fileName,archiveId,categoryVersionId,directoryId,null,userDTO)));
    }

    @ResponseBody
    @ApiOperation(value = "下载：档案批量打包下载", notes = "档案批量打包下载", response = Result.class)
    @RequestMapping(value="/archive/zip", method = RequestMethod.GET)
    public void downloadArchive(
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "档案Id", required = true) @RequestParam(required = true) List<Integer> archiveIds,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The service gathers the chosen archives under a temporary path and returns that path for
        // flushZipFile.
        UserDTO userDTO = getUser(request);
        String tempPath = archiveMaterialService.downloadArchivesFile2Temp(archiveIds,userDTO);
        // The download name comes from the client's name parameter, not from the archives. Headers
        // are set before flushZipFile writes the body.
        this.setDownloadContentType(response,name,null);
        this.flushZipFile(tempPath,response.getOutputStream());
    }

    @ResponseBody
    @ApiOperation(value = "下载：档案材料版本批量打包下载", notes = "档案材料版本批量打包下载", response = Result.class)
    @RequestMapping(value="/archive/category/zip", method = RequestMethod.GET)
    public void downloadCategory(
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "档案文件Id", required = true) @RequestParam(required = true) List<Integer> categoryIds,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        UserDTO userDTO = getUser(request);
        // Category versions are gathered under a temporary path in the same way as the archive
        // batch download, then zipped and streamed.
        String tempPath = archiveMaterialService.downloadCategorysFile2Temp(categoryIds,userDTO);
        this.setDownloadContentType(response,name,null);
        this.flushZipFile(tempPath,response.getOutputStream());
    }

    @ResponseBody
    @ApiOperation(value = "下载：档案目录批量打包下载", notes = "下载：档案目录批量打包下载", response = Result.class)
    @RequestMapping(value="/archive/category/directory/zip", method = RequestMethod.GET)
    public void downloadDirFile(
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "档案目录Id", required = true) @RequestParam(required = true) List<Integer> directoryIds,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        UserDTO userDTO = getUser(request);
        // The chosen directories are collected under a temporary path before zipping. The service
        // receives the user along with the ids.
        String tempPath = archiveMaterialService.downloadDirsFile2Temp(directoryIds,userDTO);
        this.setDownloadContentType(response,name,null);
        this.flushZipFile(tempPath,response.getOutputStream());
    }

    @ResponseBody
    @ApiOperation(value = "下载：档案文件批量打包下载", notes = "下载：档案文件批量打包下载", response = Result.class)
    @RequestMapping(value="/archive/category/directory/file/zip", method = RequestMethod.GET)
    public void downloadFiles(
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "档案文件Id", required = true) @RequestParam(required = true) List<Integer> fileIds,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        UserDTO userDTO = getUser(request);
        // The chosen files are collected under a temporary path, then zipped and streamed just
        // like the other batch downloads.
        String tempPath = archiveMaterialService.downloadFiles2Temp(fileIds,userDTO);
        this.setDownloadContentType(response,name,null);
        this.flushZipFile(tempPath,response.getOutputStream());
    }

    /**
     * This download takes both directory ids and file ids, and both lists are required. Its path
     * differs from the files-only download above only by the extra "/zip/file" segment.
     */
    @ResponseBody
    @ApiOperation(value = "下载：档案文件目录批量打包下载", notes = "档案文件目录批量打包下载", response = Result.class)
    @RequestMapping(value="/archive/category/directory/zip/file/zip", method = RequestMethod.GET)
    public void downloadDirAndFiles(
            @ApiParam(value = "名称", required = true) @RequestParam(required = true) String name,
            @ApiParam(value = "档案文件Id", required = true) @RequestParam(required = true) List<Integer> directoryIds,
            @ApiParam(value = "档案文件Id", required = true) @RequestParam(required = true) List<Integer> fileIds,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The user is fetched before the export, and the service then receives both id lists
        // together with it.
        UserDTO userDTO = getUser(request);
        // Both lists go to one service call, which yields a single temporary path covering
        // directories and files alike.
        String tempPath = archiveMaterialService.downloadDirAndFile2Temp(directoryIds,fileIds,userDTO);
        this.setDownloadContentType(response,name,null);
        this.flushZipFile(tempPath,response.getOutputStream());
    }

    /**
     * This helper is shared by the five batch downloads. It zips the temporary path and copies the
     * zip's bytes to the response. The caller must have set the download headers already.
     */
    private void flushZipFile(String tempPath,OutputStream outputStream) throws Exception {
        // The code expects this call to leave an archive next to tempPath with ".zip" added. For
        // example, "/tmp/export1" becomes "/tmp/export1.zip", which is the file opened below.
        ZipUtil.zip(null,"",tempPath);
        String tempZipFile = tempPath+".zip";
        FileInputStream fileInputStream = new FileInputStream(tempZipFile);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        try {
            // The buffer is sized from available(), and the whole archive is read with one read
            // call and written with one write call, so the entire zip is held in memory at once.
            byte[] b = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(b);
            outputStream.write(b);
        } finally {
            // The input stream is closed in finally, so the zip file handle is released even if
            // reading or writing throws.
            bufferedInputStream.close();
        }
        // The response stream is flushed and closed only after a successful copy. If an exception
        // occurs, it propagates and these two lines are skipped.
        outputStream.flush();
        outputStream.close();
    }


}
