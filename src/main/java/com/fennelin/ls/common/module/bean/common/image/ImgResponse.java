/*
 * Serializable model of one page of image entries from the server, with paging and version state.
 * Each OneImg is a network image, a local file or an image packed as an app resource. Each OneImg
 * also carries a lazily created SubField holding download and read state. deleteFile removes both
 * the blurred bitmap that BlurHelper locates and the local file whose path is stored in SubField.
 */
package com.fennelin.ls.common.module.bean.common.image;

import android.text.TextUtils;

import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.common.module.common.image.blur.BlurHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ImgResponse implements Serializable {
    /**
     * 还有更多的标志值
     */
    public static int HAS_MORE = 1;
    private static final long serialVersionUID = -4880044519310960877L;
    public List<OneImg> imgs;
    public int ver;// 当前正在使用的版本号
    public int status;// rpc访问返回的状态码，包含异常
    /**
     * Compare with HAS_MORE (1) to decide whether to request the next page.
     */
    public int hasMore;// 1=还可以继续访问接口
    public int currentPos;//当前用户的位置
    
    public static class OneImg implements Serializable{
        public static final int URL_IMG = 1;//网络图片
        public static final int FILE_IMG = 0;//本地存的图片
        public int type;
        public int imgType;
        public String url = "";// 图片url
        public String title = "";
        public String content = "";
        public String link = "";
        public int resId;//表示apk中的图片资源
        private static final long serialVersionUID = -6471097164122802095L;
        private SubField fields;// 非逻辑所需的字段
        public SubField getSubField(){
            // Created on first use so callers never get null, including for objects deserialized
            // without it.
            if(fields == null){
                fields = new SubField();                
            }
            return fields;
        }
        
        public int getId(){
            // A non-zero resId wins; otherwise the SubField id is used. For example, resId 0 and
            // id 42 give 42.
            return resId != 0 ? resId : getSubField().id;
        }
        
        public boolean isUrlImg(){
            return type == URL_IMG;
        }
        
        public boolean isFileImg(){
            return type == FILE_IMG;
        }
        
        @Override
        public String toString() {
            return "OneImg [url=" + url + ", resId=" + resId + ", fields=" + fields + "]";
        }
        /**
         * 得到该图片是否是未被解压缩前的图片
         * @return
         */
        public boolean isApkImg() {
            return resId != 0;
        }

        public boolean isLockImg() {
            // imgType 0 counts as a lock image; any other value does not.
            return imgType == 0;
        }
        /**
         * 删除本地图片
         */
        public void deleteFile() {
            File bitmapFile = BlurHelper.getBitmapFile(this);
            // The return values of both delete calls are ignored. The local path is removed only
            // when SubField.file is non-empty.
            if(bitmapFile.exists()){
                bitmapFile.delete();
            }
            String imgPath = this.getSubField().file;
            if (!TextUtils.isEmpty(imgPath)) {
                File imgFile = new File(imgPath);
                imgFile.delete();
            }
        }
        
        
    }
    public static class SubField implements Serializable {
        private static final long serialVersionUID = 8427416729082877740L;
        public int id;
        public String file = "";// 含有图片的硬盘地址
        public int downloadState;
        public int readState;//判断是否有新数据的字段
        public String resFileName = "";// 图片本地名称
        
        public boolean isRead() {
            // An entry counts as read when readState equals ImgDatabase.readStateValue.
            return readState == ImgDatabase.readStateValue;
        }
        @Override
        public String toString() {
            return "SubField [id=" + id + ", file=" + file + ", downloadState=" + downloadState + ", readState=" + readState + "]";
        }
        
    }

}
