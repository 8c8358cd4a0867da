/*
 * Keeps the source-field settings on this form consistent with the chosen source bill type, and
 * guards its save. Changing the source bill type clears the source field. Editing the source field
 * or source entry looks the name up in the metadata of the entity whose key is stored in the
 * source bill type, and clears values that do not resolve to the right kind of property. Save is
 * cancelled when the entry flag is ticked without an entry key, or when arap_recpaydimconfig
 * already has another row with the same source bill type. A successful save closes the view.
 */
package kd.fi.ap.formplugin.ext.setting;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.util.StringUtils;

public class RecPayDimConfigEdit extends AbstractBillPlugIn {
	private static final Log logger = LogFactory.getLog(RecPayDimConfigEdit.class);
	private final String SRC_BILL_TYPE = "srcbilltype"; // 源单类型
	private final String SRC_BILL_FIELD = "srcbillfield"; // 源单字段
	private final String SRC_BILL_FIELD_NAME = "srcbillfieldname"; // 源单字段名称
	private final String IS_ENTRY_FIELD = "isentryfield"; // 是否分录字段
	private final String SRC_BILL_ENTRY = "srcbillentry"; // 源单分录
	
	private final String ARAP_RECPAYDIMCONFIG = "arap_recpaydimconfig";
	private final String BD_RECPAYDIMENSION = "bd_recpaydimension";
	
	/**
	 * Dispatches on the changed field's name. A source field name only has meaning inside the
	 * previously chosen entity, so changing the bill type clears it.
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String key = e.getProperty().getName();
		IDataModel model = this.getModel();
		switch (key) {
            case SRC_BILL_TYPE:
                // 清空源单字段
            	model.setValue(SRC_BILL_FIELD, null);
                break;
            case SRC_BILL_FIELD:
                // 校验源单字段并设置源单字段名称
            	setSrcBillFieldName(key, SRC_BILL_FIELD_NAME);
                break;
            case SRC_BILL_ENTRY:
            	// Entry keys are checked the same way but have no name field to fill, so null is
            	// passed as the target name field.
            	setSrcBillFieldName(key, null);
            	break;
            default:
                break;
        }
	}
	
	/**
     * 校验源单字段/分录，并设置源单字段名称
     * 
     * @param srcField
     */
    private void setSrcBillFieldName(String srcField, String srcFieldName) {
        // The typed value is kept unchecked when no source bill type is chosen. Otherwise a name
        // matching no property of that entity is cleared.
        String srcFieldValue = (String) this.getModel().getValue(srcField);

        // 取源单业务类型主实体
        String billEntity = this.getBillEntity(SRC_BILL_TYPE);
        if (StringUtils.isBlank(billEntity)) {
            return;
        }

        IDataEntityProperty property = findProperty(billEntity, srcFieldValue);
        if (property == null) {
        	this.getModel().setValue(srcField, null);
            return;
        }

        // 找到属性后再次校验
        switch (srcField) {
            // Only a basedata property whose base entity is bd_recpaydimension is accepted, and
            // its display name is copied into the name field. Any other property, such as a plain
            // field or another kind of basedata, clears the value.
            case SRC_BILL_FIELD:
                // 找到当前字段所属实体属性，非基础资料字段没有基础资料标识
                String baseEntityId = property instanceof BasedataProp ? ((BasedataProp) property).getBaseEntityId() : null;
                // 判断是否是收付维度基础资料
                if (BD_RECPAYDIMENSION.equals(baseEntityId)) {
                	// 设置源单字段描述
                	this.getModel().setValue(srcFieldName, property.getDisplayName());
                } else {
                    // 清空
                	this.getModel().setValue(srcField, null);
                }
                break;
            // An entry key must resolve to an entry property, so a header field with the same name
            // is rejected and cleared.
            case SRC_BILL_ENTRY:
                // 找到当前分录所属实体属性
                if (!(property instanceof EntryProp)) {
                	this.getModel().setValue(srcField, null);
                }
                break;
            default:
                break;
        }
    }
    	
	/**
	 * 查找给定名称的实体属性
	 * 
	 * @param billEntity 实体id
	 * @param srcFieldValue 字段/分录名称
	 * @return 实体属性，未找到时为null
	 */
	private IDataEntityProperty findProperty(String billEntity, String srcFieldValue) {
		// 取单据类型对应的数据实体类型
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(billEntity);
        // 再取字段/分录属性
		return entityType.findProperty(srcFieldValue);
	}
	
	/**
	 * Only the save operation is checked. Each failed check shows a notification and cancels the
	 * event, so the save does not run.
	 */
	@Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
		AbstractOperate op = (AbstractOperate) e.getSource();
        String key = op.getOperateKey();
        // 保存操作
        if ("save".equals(key)) {
        	// 是否分录字段
        	boolean isEntryField = (Boolean) this.getModel().getValue(IS_ENTRY_FIELD);
        	// 勾选“是否分录字段”时的校验
            if (isEntryField) {
            	// When the entry flag is ticked, an empty source entry key blocks the save before
            	// the duplicate check is reached.
            	String srcBillEntry = (String) getModel().getValue(SRC_BILL_ENTRY);
            	if (StringUtils.isEmpty(srcBillEntry)) {
            		this.getView().showErrorNotification(ResManager.loadKDString("\u4fdd\u5b58\u5931\u8d25\uff0c\u5206\u5f55\u680f\u4f4d\u65f6\uff0c\u6e90\u5355\u5206\u5f55\u6807\u8bc6\u4e0d\u80fd\u4e3a\u7a7a\u3002", "RecPayDimConfigEdit_0", "fi-ap-formplugin", new Object[0]));
            		e.setCancel(true);
            		return;
            	}
			}
            
            // 获取源单业务类型，为空时交由必录校验
            DynamicObject srcBillType = (DynamicObject) getModel().getValue(SRC_BILL_TYPE);
            if (srcBillType == null) {
            	return;
            }
            // 取单据类型对应的数据实体类型
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(srcBillType.getString("id"));
            // 判断源单类型是否重复（不含本单）
            boolean existsSameType = QueryServiceHelper.exists(ARAP_RECPAYDIMCONFIG, new QFilter[] {
            		new QFilter(SRC_BILL_TYPE, "=", entityType.getName()),
            		new QFilter("id", "!=", this.getModel().getDataEntity().getPkValue())
            });
            // The stored source bill type is compared with the metadata name of the entity looked
            // up by the chosen type's id. Any other arap_recpaydimconfig row with that value
            // counts as a duplicate.
            if (existsSameType) {
            	this.getView().showErrorNotification(ResManager.loadKDString("\u4fdd\u5b58\u5931\u8d25\uff0c\u5b58\u5728\u76f8\u540c\u7684\u6e90\u5355\u7c7b\u578b\uff0c\u8bf7\u68c0\u67e5\u3002", "RecPayDimConfigEdit_1", "fi-ap-formplugin", new Object[0]));
        		e.setCancel(true);
            }
        }
    }
	
	/**
     * 操作成功后监听
     * @param e
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {

        // The view closes only when the save result reports success, so a failed save leaves the
        // form open for correction.
        String operateKey = e.getOperateKey();

        if ("save".equals(operateKey)) {
            OperationResult result = e.getOperationResult();

            if (result.isSuccess()) {
                // 关闭界面
                this.getView().close();
            }
        }
    }
    
    /**
     * Returns the primary key of the object in the given field as text, which callers use as an
     * entity number for metadata lookup. An unset field gives an empty string, and
     * setSrcBillFieldName treats that as blank and stops.
     */
    public String getBillEntity(String field){
		String billEntity = "";
		DynamicObject billEntityDo = (DynamicObject) this.getModel().getValue(field);
		if(null == billEntityDo){
			return billEntity;
		}
		billEntity = String.valueOf(billEntityDo.getPkValue());
		return billEntity;
	}
}
