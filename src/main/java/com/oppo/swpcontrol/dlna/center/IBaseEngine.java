package com.oppo.swpcontrol.dlna.center;

/**
 * 引擎基类。<br>
 */
public interface IBaseEngine
{
    /**
     * 启动引擎<br>
     * 
     * 
     * @return 启动成功 true; 启动失败 false
     */
    public boolean startEngine();
    
    /**
     * 停止引擎<br>
     * 
     * 
     * @return 停止成功 true; 停止失败 false
     */
    public boolean stopEngine();
    
    /**
     * 重启引擎<br>
     * 
     * 
     * @return 重启成功 true; 重启失败 false
     */
    public boolean restartEngine();
    
}
