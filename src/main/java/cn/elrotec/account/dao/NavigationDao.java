/*
 * Spring Data repository that reads Navigation entries through JPQL queries; each query returns
 * only displayed entries, sorted by idx.
 */
package cn.elrotec.account.dao;

import cn.elrotec.account.entity.Navigation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface NavigationDao extends JpaRepository<Navigation, Long> {
	
    @Query("select m from Navigation m where display=1 order by idx")
    List<Navigation> getNavigationTree();
    
    /**
     * Top-level entries are those whose parent is null or 0.
     */
    @Query("select m from Navigation m where (parent=null or parent=0) and display=1 order by idx")
    List<Navigation> getMainNavigation();
    
    /**
     * ?1 binds parentId, the method's first argument.
     */
    @Query("select m from Navigation m where parent_id=?1 and display=1 order by idx")
    List<Navigation> getSubNavigation(Long parentId);
}
