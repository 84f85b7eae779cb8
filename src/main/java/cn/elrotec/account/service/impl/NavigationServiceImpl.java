/*
 * Maintains navigation entries and builds menu views from them. create fills each unset field with
 * a default before saving, update copies a DTO onto the stored entity, and list pages entries by
 * exact query-by-example. The tree, main and sub views read through DAO queries and wrap each
 * entity in a NavigationDto. getSubNavigation calls itself for every child, so each returned entry
 * carries all of its descendants.
 */
package cn.elrotec.account.service.impl;

import cn.elrotec.account.dao.NavigationDao;
import cn.elrotec.account.dto.NavigationDto;
import cn.elrotec.account.entity.Navigation;
import cn.elrotec.account.service.NavigationService;
import cn.elrotec.base.dto.Dto;
import cn.elrotec.base.dto.PageResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class NavigationServiceImpl implements NavigationService {

	@Autowired
	private NavigationDao navigationDao;

	@Override
	public NavigationDto create(Dto<?> dto) {
		// Only NavigationDto is stored; other types give null.
		if (dto instanceof NavigationDto) {
			NavigationDto d = (NavigationDto) dto;
			Navigation entity = d.toEntity();
			// Unset fields get defaults so a saved entry has no nulls among them: idx 1, parent 0,
			// language "cn", display 0, and empty url, icon and perm.
			if (entity.getIdx() == null) {
				entity.setIdx(1);
			}
			if (entity.getParent() == null) {
				entity.setParent(0L);
			}
			if (entity.getUrl() == null) {
				entity.setUrl("");
			}
			if (entity.getIcon() == null) {
				entity.setIcon("");
			}
			if (entity.getLanguage() == null) {
				entity.setLanguage("cn");

			}
			if (entity.getPerm() == null) {
				entity.setPerm("");
			}
			if (entity.getDisplay() == null) {
				entity.setDisplay((byte) 0);
			}
			entity.setCreateTime(new Timestamp(System.currentTimeMillis()));
			// Creation and update times start equal.
			entity.setUpdateTime(entity.getCreateTime());

			entity = navigationDao.saveAndFlush(entity);
			return d.fromEntity(entity);
		}
		return null;
	}

	@Override
	public void delete(Long id) {
		navigationDao.deleteById(id);
	}

	@Override
	public NavigationDto update(Dto<?> dto) {
		if (dto instanceof NavigationDto) {
			NavigationDto d = (NavigationDto) dto;
			// getOne does not check existence, so an unknown id is not turned into null here,
			// unlike find.
			Navigation entity = navigationDao.getOne(d.getId());
			entity = d.toEntity(entity);
			entity.setUpdateTime(new Timestamp(System.currentTimeMillis()));

			entity = navigationDao.saveAndFlush(entity);
			return d.fromEntity(entity);
		}

		return null;
	}

	@Override
	public NavigationDto find(Long id) {
		// getOne returns a lazy reference, so a missing row shows up only when it is read during
		// conversion; any exception raised in the block becomes null.
		try {
			Navigation entity = navigationDao.getOne(id);
			NavigationDto dto = new NavigationDto();
			dto.fromEntity(entity);
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	public PageResult<NavigationDto> list() {
		// Defaults to the first 1000 entries.
		return list(1, 1000);
	}

	public PageResult<NavigationDto> list(int page, int size) {
		return list(new NavigationDto(), page, size);
	}

	@Override
	public PageResult<NavigationDto> list(NavigationDto criteria, int page, int size) {
		PageResult<NavigationDto> result = new PageResult<>();
		Navigation probe = new Navigation();
		criteria.toEntity(probe);
		// Every non-null probe field must match, and id is never a condition.
		ExampleMatcher matcher = ExampleMatcher.matching().withIgnorePaths("id").withIgnoreNullValues();
		Example<Navigation> example = Example.of(probe, matcher);
		// Pages count from 1 for callers and are ordered by descending id.
		Pageable pageRequest = PageRequest.of(page - 1, size, Sort.Direction.DESC, "id");

		Page<Navigation> entityPage = navigationDao.findAll(example, pageRequest);
		List<Navigation> entityList = entityPage.getContent();
		List<NavigationDto> dtoList = new ArrayList<>(entityList.size());
		for (Navigation entity : entityList) {
			NavigationDto dto = new NavigationDto();
			dto.fromEntity(entity);

			dtoList.add(dto);
		}

		result.setCount(entityPage.getTotalElements());
		result.setSize(entityPage.getNumberOfElements());
		result.setData(dtoList);
		return result;
	}

	@Override
	public PageResult<NavigationDto> getNavigationTree() {
		PageResult<NavigationDto> result = new PageResult<>();
		// The whole result is one page: count and size are both the number of entries returned.
		List<Navigation> menus = navigationDao.getNavigationTree();
		List<NavigationDto> dto = new ArrayList<>(menus.size());
		for (Navigation menu : menus) {
			dto.add(new NavigationDto(menu));
		}
		result.setCount(menus.size());
		result.setSize(menus.size());
		result.setData(dto);
		return result;
	}

	@Override
	public List<NavigationDto> getAllNavigation() {
		// Uses the same DAO query as getNavigationTree but returns a bare list.
		List<Navigation> menus = navigationDao.getNavigationTree();
		List<NavigationDto> dtos = new ArrayList<>(menus.size());
		for (Navigation menu : menus) {
			dtos.add(new NavigationDto(menu));
		}
		return dtos;
	}

	@Override
	public List<NavigationDto> getMainNavigation() {
		List<Navigation> menus = navigationDao.getMainNavigation();
		List<NavigationDto> dto = new ArrayList<>();
		for (Navigation menu : menus) {
			dto.add(new NavigationDto(menu));
		}
		return dto;
	}

	@Override
	public List<NavigationDto> getSubNavigation(Long parentId) {
		// Each call issues one query for the direct children of parentId.
		List<Navigation> menus = navigationDao.getSubNavigation(parentId);
		List<NavigationDto> dtos = new ArrayList<>();
		for (Navigation menu : menus) {
			// Children are attached depth first, one query per entry and with no depth limit, so
			// parent links must not form a cycle.
			NavigationDto dto = new NavigationDto(menu);
			dtos.add(dto);
			// 递归显示
			dto.setChildren(getSubNavigation(menu.getId()));

		}
		return dtos;
	}

}
